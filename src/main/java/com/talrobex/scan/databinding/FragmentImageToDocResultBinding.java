/*
 * Binds the fragment_image_to_doc_result layout and exposes an image RecyclerView, a button
 * wrapper and an edit view under a LinearLayout root. inflate forwards parent and attachToParent
 * to LayoutInflater unchanged and casts the result, and the constructor resolves the three
 * children once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class FragmentImageToDocResultBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView rvImages;
    public final View ctlButtonWrapper;
    /**
     * Typed only as View, so without a cast a caller can only use View methods such as click
     * listeners and visibility.
     */
    public final View btnEdit;

    private FragmentImageToDocResultBinding(LinearLayout root) {
        rootView = root;
        rvImages = root.findViewById(R.id.rv_images);
        ctlButtonWrapper = root.findViewById(R.id.ctl_button_wrapper);
        btnEdit = root.findViewById(R.id.btn_edit);
    }

    public static FragmentImageToDocResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentImageToDocResultBinding((LinearLayout) inflater.inflate(R.layout.fragment_image_to_doc_result, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
