/*
 * Binds the splash loading layout and exposes its SplashProgressView, the bar whose progress
 * callers set.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.scan.view.SplashProgressView;

public final class LayoutSplashLoadingBinding implements ViewBinding {
    private final View rootView;
    public final SplashProgressView progressView;

    private LayoutSplashLoadingBinding(View root) {
        rootView = root;
        // The root may be any view type; only the progress view is looked up, and it is null if
        // the layout lacks that id.
        progressView = root.findViewById(R.id.progress_view);
    }

    public static LayoutSplashLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always unattached at first, so the new root is kept even when it is added to parent
        // afterwards.
        View root = inflater.inflate(R.layout.layout_splash_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutSplashLoadingBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
