/*
 * Holds the image-to-document result screen's title bar, TabLayout and ViewPager2, found by id
 * once after inflation into a LinearLayout.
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

public final class ActivityImageToDocResultBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar titleBar;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private ActivityImageToDocResultBinding(LinearLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
    }

    public static ActivityImageToDocResultBinding inflate(LayoutInflater inflater) {
        // No parent is given and attachToRoot is false, so the root returns detached with no
        // layout params. The cast requires the layout's root to be a LinearLayout.
        return new ActivityImageToDocResultBinding((LinearLayout) inflater.inflate(R.layout.activity_image_to_doc_result, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
