/*
 * Static setters for the three View visibility states; GONE frees the view's layout space, while
 * INVISIBLE keeps it.
 */
package app.ui;

import android.view.View;

/**
 * Visibility shortcuts. hide sets GONE, show sets VISIBLE.
 */
public final class ViewVisibilityUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
