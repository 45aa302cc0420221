/*
 * Checks that CommonViewPager2Adapter, built from a fragment manager, a lifecycle and a list of
 * fragments, reports one page per fragment and gives ViewPager2 the fragment at the selected
 * position. PageFragment shows its "title" argument as a single TextView, so the page on screen
 * can be identified by its text.
 */
package com.talrobex.scan.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonViewPager2AdapterTest {
    /**
     * Public and static with the implicit no-arg constructor, as the fragment manager requires for
     * fragments it may recreate.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(inflater.getContext());
            // Arguments are set only by `page`; a PageFragment created any other way has none.
            view.setText(getArguments().getString("title"));
            return view;
        }
    }

    private static Fragment page(String title) {
        Fragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Test
    public void selectedPageShowsItsOwnFragment() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<Fragment> tabs = new ArrayList<>();
        tabs.add(page("识别"));
        tabs.add(page("计数"));
        tabs.add(page("美图"));
        ViewPager2 pager = new ViewPager2(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        CommonViewPager2Adapter adapter = new CommonViewPager2Adapter(
                activity.getSupportFragmentManager(), activity.getLifecycle(), tabs);
        pager.setAdapter(adapter);
        // Jumps straight to the third page without a smooth scroll, before the pager has been laid
        // out.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit measure and layout at 480 x 800 lets the pager's inner RecyclerView create
        // the current page, and the idle that follows runs the fragment transaction.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adapter.getItemCount());
        Fragment shown = tabs.get(2);
        // Resumed means the adapter attached this fragment as the current page, not just created
        // it.
        assertTrue(shown.isResumed());
        assertEquals("美图", ((TextView) shown.getView()).getText().toString());
    }
}
