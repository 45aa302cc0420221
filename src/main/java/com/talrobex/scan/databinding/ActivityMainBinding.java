/*
 * Wraps the main screen layout: a MainTitleBar header, a ViewPager2 and a TabLayout, resolved once
 * from the inflated root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.talrobex.scan.view.MainTitleBar;

public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MainTitleBar headerView;
    public final ViewPager2 viewPager;
    public final TabLayout tabLayout;

    private ActivityMainBinding(LinearLayout root) {
        rootView = root;
        headerView = root.findViewById(R.id.header_view);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root detached until the caller attaches it.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * getRoot narrows its return type to LinearLayout, which Java allows for an override, so
     * callers get the concrete root without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
