/*
 * Wraps the about-us layout: inflate builds the view tree, and the constructor resolves the title
 * bar and the version text once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.CommonNaviBar;

public final class ActivityAboutUsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CommonNaviBar titleBar;
    public final TextView tvVersion;

    /**
     * findViewById searches the whole tree under root and returns null for an id the layout lacks,
     * so either field can be null.
     */
    private ActivityAboutUsBinding(LinearLayout root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        tvVersion = root.findViewById(R.id.tv_version);
    }

    public static ActivityAboutUsBinding inflate(LayoutInflater inflater) {
        return new ActivityAboutUsBinding((LinearLayout) inflater.inflate(R.layout.activity_about_us, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
