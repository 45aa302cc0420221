/*
 * Binds the main page's title bar and exposes its history and setting controls, typed only as
 * View.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class LayoutMainTitleBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View btnHistory;
    public final View btnSetting;

    private LayoutMainTitleBarBinding(LinearLayout root) {
        rootView = root;
        // As plain View fields they take click listeners directly, but any type-specific call
        // needs a cast; an id missing from the layout gives null.
        btnHistory = root.findViewById(R.id.btn_history);
        btnSetting = root.findViewById(R.id.btn_setting);
    }

    public static LayoutMainTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned view is always the new LinearLayout;
        // adding it by hand afterwards keeps that true when attachToParent is set.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_main_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutMainTitleBarBinding(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
