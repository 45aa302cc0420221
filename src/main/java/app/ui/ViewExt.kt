/*
 * Kotlin extension shortcuts that delegate to ViewVisibilityUtils.
 */
package app.ui

import android.view.View

/**
 * Sets this view to VISIBLE.
 */
fun View.visible() {
    ViewVisibilityUtils.show(this)
}

/**
 * Sets this view to GONE.
 */
fun View.gone() {
    ViewVisibilityUtils.hide(this)
}
