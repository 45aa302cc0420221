/*
 * Slides the tab indicator from one tab to another with its two edges on different easing curves,
 * so it stretches toward the target and then shrinks. The leading edge uses the fast-starting
 * easeOut and the trailing edge uses easeIn. Which edge leads is chosen by comparing the two tabs'
 * left edges.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.tabs.PublicTabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import animation.LerpUtils;

public class ScaleTabIndicatorAnimator extends PublicTabIndicatorInterpolator {
    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTab, View endTab, float fraction, @NonNull Drawable tabIndicator) {
        RectF startRectF = PublicTabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTab);
        RectF endRectF = PublicTabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTab);
        float ltEe;
        float ltEs;
        // When moving right, the left edge trails and eases in while the right edge leads. When
        // moving left, or when both left edges are equal, the roles swap.
        if (startRectF.left < endRectF.left) {
            ltEe = easeIn(fraction);
            ltEs = easeOut(fraction);
        } else {
            ltEe = easeOut(fraction);
            ltEs = easeIn(fraction);
        }


        // With a start of 0–100, an end of 200–300 and fraction 0.5, easeIn gives about 0.293 and
        // easeOut about 0.707. The edges then sit at about 58 and 241, wider than either tab.
        tabIndicator.setBounds(
                LerpUtils.lerp((int) startRectF.left, (int) endRectF.left, ltEe),
                tabIndicator.getBounds().top,
                LerpUtils.lerp((int) startRectF.right, (int) endRectF.right, ltEs),
                tabIndicator.getBounds().bottom);

    }

    /**
     * Goes from 0 at 0 to 1 at 1, slowly at first: 0.5 gives about 0.293.
     */
    public static float easeIn(@FloatRange(from = 0.0, to = 1.0) float input) {
        return (float) (1.0 - Math.cos((input * Math.PI) / 2.0));
    }

    /**
     * Goes from 0 at 0 to 1 at 1, quickly at first: 0.5 gives about 0.707.
     */
    public static float easeOut(@FloatRange(from = 0.0, to = 1.0) float input) {
        return (float) Math.sin((input * Math.PI) / 2.0);
    }
}
