/*
 * Gives typed access to the navigation bar, ad container and pager in the
 * activity_scan_count_history layout. The static inflate builds the tree, the private constructor
 * resolves each child by id exactly once, and getRoot returns the LinearLayout root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityScanCountHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar naviBar;
    public final FrameLayout adContainer;
    public final ViewPager2 viewPager;

    private ActivityScanCountHistoryBinding(LinearLayout root) {
        rootView = root;
        naviBar = root.findViewById(R.id.navi_bar);
        adContainer = root.findViewById(R.id.ad_container);
        viewPager = root.findViewById(R.id.view_pager);
    }

    /**
     * Inflates with a null parent, so the returned root is detached and the caller must attach it;
     * the cast throws ClassCastException if the layout's root is not a LinearLayout.
     */
    public static ActivityScanCountHistoryBinding inflate(LayoutInflater inflater) {
        return new ActivityScanCountHistoryBinding(
                (LinearLayout) inflater.inflate(R.layout.activity_scan_count_history, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
