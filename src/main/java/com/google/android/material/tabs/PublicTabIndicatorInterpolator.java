/*
 * Widens access to Material's tab-indicator interpolator. Subclasses in other packages can be
 * constructed and can override how the indicator moves between tabs, and a static wrapper exposes
 * the tab-bounds calculation. Both members only forward to the superclass.
 */
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Opens Material's package-private {@link TabIndicatorInterpolator} (1.6.0) to the app's
 * indicator animators in {@code app.tabs}: a public constructor, a public
 * {@link #updateIndicatorForOffset} to override, and the tab-bounds helper. It has to live in
 * Material's package to reach them.
 */
public class PublicTabIndicatorInterpolator extends TabIndicatorInterpolator {
    public PublicTabIndicatorInterpolator() {
    }

    /**
     * Bounds of the indicator under {@code tab}: the whole tab when the indicator is full width,
     * else the tab's content.
     */
    public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View tab) {
        // Plain delegation to the inherited static helper, which code outside this package cannot
        // call directly.
        return TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, tab);
    }

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTab, View endTab, float fraction, @NonNull Drawable indicator) {
        // A plain pass-through, so the default movement stays the same unless a subclass overrides
        // it.
        super.updateIndicatorForOffset(tabLayout, startTab, endTab, fraction, indicator);
    }
}
