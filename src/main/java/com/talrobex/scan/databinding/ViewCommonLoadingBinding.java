/*
 * Adds the shared loading indicator's views to a caller's container and keeps a handle on its
 * image.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of the merge layout view_common_loading, inflated into its parent. */
public final class ViewCommonLoadingBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ImageView ivLoading;

    private ViewCommonLoadingBinding(ViewGroup root) {
        rootView = root;
        // Searched from the parent, so the parent's own earlier content is also in scope for this
        // id.
        ivLoading = root.findViewById(R.id.iv_loading);
    }

    public static ViewCommonLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout inflates only with a non-null parent and attaching on, which this
        // two-argument form implies.
        inflater.inflate(R.layout.view_common_loading, parent);
        return new ViewCommonLoadingBinding(parent);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
