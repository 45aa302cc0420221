/*
 * Robolectric tests of three custom views: a navigation bar configured only through XML
 * attributes, a loading view switched by show and hide, and a table view that lays its children
 * out in cells. JUnit builds a new instance for every test method, so each test gets a fresh
 * activity from the field. The tests drive the views through the bar's binding, performClick, and
 * an explicit measure and layout pass.
 */
package com.talrobex.scan.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.scan.aismy3cxifh329cdo.R;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Builds the bar from attributes alone, always with the same title. A null rightText leaves
     * out the right button text, and withAction false leaves out the action icon, so the two
     * arguments choose which optional controls the test expects to see.
     */
    private CommonNaviBar naviBar(String rightText, boolean withAction) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "历史记录");
        if (rightText != null) {
            builder.addAttribute(R.attr.right_button_text, rightText);
        }
        if (withAction) {
            builder.addAttribute(R.attr.right_imagebutton_src, "@drawable/ic_permission_camera");
        }
        AttributeSet attrs = builder.build();
        return new CommonNaviBar(activity, attrs);
    }

    @Test
    public void naviBarShowsTheRightButtonOnlyWithTextAndReportsWhichWasTapped() {
        CommonNaviBar plain = naviBar(null, false);
        // With no optional attributes, both the text button and the action icon must be GONE, not
        // just INVISIBLE, so they take no room in the bar.
        assertEquals("历史记录", plain.binding.tvTitle.getText().toString());
        assertEquals(View.GONE, plain.binding.btRight.getVisibility());
        assertEquals(View.GONE, plain.binding.ivAction.getVisibility());

        CommonNaviBar managed = naviBar("管理", true);
        assertEquals(View.VISIBLE, managed.binding.btRight.getVisibility());
        assertEquals(View.VISIBLE, managed.binding.ivAction.getVisibility());
        List<Integer> taps = new ArrayList<>();
        // The listener is a Kotlin function called from Java, so the lambda must return
        // Unit.INSTANCE. It records only the int that tells which control was tapped.
        managed.setClickListener((view, which) -> { taps.add(which); return Unit.INSTANCE; });
        managed.binding.ivBack.performClick();
        managed.binding.ivAction.performClick();
        managed.binding.btRight.performClick();
        // Back reports 1, while the action icon and the right button both report 2, so the three
        // taps give [1, 2, 2] in click order.
        assertEquals(List.of(1, 2, 2), taps);
    }

    @Test
    public void loadingViewShowsAndHidesItself() {
        CommonLoadingView loading = new CommonLoadingView(activity);
        // A new loading view is already hidden before any call to show.
        assertEquals(View.GONE, loading.getVisibility());
        loading.show();
        assertEquals(View.VISIBLE, loading.getVisibility());
        loading.hide();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void tableViewPlacesChildrenSmallerThanACellAtTheirCells() {
        MyTableView table = new MyTableView(activity);
        for (int i = 0; i < 9; i++) {
            table.addView(new View(activity), new ViewGroup.LayoutParams(10, 20));
        }
        // Nine 10 by 20 children are measured with an exact 300 by 600 spec. The expected
        // positions fit a 3 by 3 grid of 100 by 200 cells. Child 4 sits in row 1, column 1, at
        // left 1 × 100 and top 1 × 200, and keeps its own 10 px width rather than being stretched
        // to the cell.
        table.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 300, 600);

        View middle = table.getChildAt(4);
        assertEquals(100, middle.getLeft());
        assertEquals(200, middle.getTop());
        assertEquals(10, middle.getWidth());
    }
}
