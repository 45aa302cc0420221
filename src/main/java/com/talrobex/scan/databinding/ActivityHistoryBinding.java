/*
 * Wraps the history layout. It holds a navigation bar, a TabLayout and a ViewPager2, all looked up
 * once after inflation.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar naviBar;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    /**
     * The tab layout and the pager are separate fields, and any linking of the two is left to the
     * caller. A missing id leaves its field null.
     */
    private ActivityHistoryBinding(LinearLayout root) {
        rootView = root;
        naviBar = root.findViewById(R.id.navi_bar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
        return new ActivityHistoryBinding((LinearLayout) inflater.inflate(R.layout.activity_history, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
