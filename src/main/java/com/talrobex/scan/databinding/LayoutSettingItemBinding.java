/*
 * Binds one setting row: a LinearLayout with a name label.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class LayoutSettingItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;

    private LayoutSettingItemBinding(LinearLayout root) {
        rootView = root;
        tvName = root.findViewById(R.id.tv_name);
    }

    public static LayoutSettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent goes straight to inflate; when it is true, inflate returns parent, which
        // must then itself be a LinearLayout, and the name label is searched for across all of it.
        return new LayoutSettingItemBinding((LinearLayout) inflater.inflate(R.layout.layout_setting_item, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
