/*
 * Holds the title and icon of one main-page tab, inflated with no parent.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class LayoutMainTabBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tabTitle;
    public final ImageView tabIcon;

    private LayoutMainTabBinding(LinearLayout root) {
        rootView = root;
        tabTitle = root.findViewById(R.id.tab_title);
        tabIcon = root.findViewById(R.id.tab_icon);
    }

    public static LayoutMainTabBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes produce no LayoutParams, so the container
        // that later takes the tab decides its size. The caller must attach the root itself.
        return new LayoutMainTabBinding((LinearLayout) inflater.inflate(R.layout.layout_main_tab, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
