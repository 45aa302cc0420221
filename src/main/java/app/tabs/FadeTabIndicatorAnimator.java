/*
 * Moves the tab indicator between two tabs by fading rather than sliding. Below fraction 0.5 it
 * takes the start tab's width and fades from full to clear; from 0.5 on it takes the end tab's
 * width and fades back in. Only left and right change, while top and bottom keep the drawable's
 * current bounds.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.PublicTabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import animation.LerpUtils;

public class FadeTabIndicatorAnimator extends PublicTabIndicatorInterpolator {
    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTab, View endTab, float fraction, @NonNull Drawable tabIndicator) {
        RectF rectF = PublicTabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, fraction < 0.5f ? startTab : endTab);
        float ubAlpha = fraction < 0.5f
                ? LerpUtils.lerpInRange(1.0f, 0.0f, 0.0f, 0.5f, fraction)
                : LerpUtils.lerpInRange(0.0f, 1.0f, 0.5f, 1.0f, fraction);
        tabIndicator.setBounds(
                (int) rectF.left,
                tabIndicator.getBounds().top,
                (int) rectF.right,
                tabIndicator.getBounds().bottom);


        // Alpha from 0 to 1 is scaled to 0 to 255 and truncated, so 0.5 gives 127.
        tabIndicator.setAlpha((int) (ubAlpha * 255f));
    }
}
