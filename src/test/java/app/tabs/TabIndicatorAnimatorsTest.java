/*
 * Moves a tab indicator between two laid-out views at chosen offsets, from 0 on the left tab to 1
 * on the right tab. The left view spans x 0 to 100 and the right view x 100 to 300. After each
 * move the test reads the drawable's bounds and alpha. The views need no parent, because layout()
 * sets their edges directly.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorAnimatorsTest {
    private TabLayout tabLayout;
    private View left;
    private View right;
    private GradientDrawable indicator;

    @Before
    public void setUp() {
        // TabLayout reads Material styles, so it is built with a Material Components theme.
        tabLayout = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        left = new View(RuntimeEnvironment.getApplication());
        left.layout(0, 0, 100, 48);
        right = new View(RuntimeEnvironment.getApplication());
        right.layout(100, 0, 300, 48);
        indicator = new GradientDrawable();
        indicator.setColor(Color.RED);
        // The indicator starts with zero width. The animators keep top 44 and bottom 48, as every
        // expected Rect shows.
        indicator.setBounds(0, 44, 0, 48);
    }

    @Test
    public void fadeStaysOnTheStartTabUntilHalfWayAndFadesOutAndIn() {
        FadeTabIndicatorAnimator animator = new FadeTabIndicatorAnimator();

        animator.updateIndicatorForOffset(tabLayout, left, right, 0.25f, indicator);
        assertEquals(new Rect(0, 44, 100, 48), indicator.getBounds());
        // 127 is about half of 255, reached a quarter of the way from either side of the switch at
        // 0.5.
        assertEquals(127, indicator.getAlpha());

        animator.updateIndicatorForOffset(tabLayout, left, right, 0.75f, indicator);
        // Past half way, the indicator takes the right tab's full bounds.
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
        assertEquals(127, indicator.getAlpha());
    }

    @Test
    public void scaleMovesTheLeadingEdgeFirstSoTheIndicatorStretches() {
        ScaleTabIndicatorAnimator animator = new ScaleTabIndicatorAnimator();

        // Half way right: the left edge has gone 29% of its way, the right edge 71%.
        animator.updateIndicatorForOffset(tabLayout, left, right, 0.5f, indicator);
        // The left edge travels 0 to 100, so 29 is 29% of its way. The right edge travels 100 to
        // 300, and 241 is 141 of its 200 px.
        assertEquals(new Rect(29, 44, 241, 48), indicator.getBounds());

        animator.updateIndicatorForOffset(tabLayout, left, right, 1f, indicator);
        // At offset 1 both edges have arrived, and the indicator matches the right tab exactly.
        assertEquals(new Rect(100, 44, 300, 48), indicator.getBounds());
    }
}
