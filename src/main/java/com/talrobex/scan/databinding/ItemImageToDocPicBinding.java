/*
 * Binds an item_image_to_doc_pic row and exposes its ImageView and number TextView on a
 * LinearLayout root. inflate hands parent and attachToParent straight to LayoutInflater and casts
 * the returned view before the constructor looks up the children.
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

public final class ItemImageToDocPicBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivImage;
    public final TextView tvNumber;

    private ItemImageToDocPicBinding(LinearLayout root) {
        rootView = root;
        ivImage = root.findViewById(R.id.iv_image);
        tvNumber = root.findViewById(R.id.tv_number);
    }

    /**
     * Passing a parent with attachToParent false yields a detached root with layout parameters
     * generated for that parent.
     */
    public static ItemImageToDocPicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemImageToDocPicBinding((LinearLayout) inflater.inflate(R.layout.item_image_to_doc_pic, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
