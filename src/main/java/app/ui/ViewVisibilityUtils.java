package app.ui;

import android.view.View;

/**
 * Visibility shortcuts. hide and gone set GONE, show and visible set VISIBLE.
 */
public final class ViewVisibilityUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
