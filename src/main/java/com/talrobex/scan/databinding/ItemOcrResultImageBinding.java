/*
 * Binds the item_ocr_result_image layout: a FrameLayout root holding one ImageView, ivImage.
 * inflate passes parent and attachToParent through to LayoutInflater and casts the result, and
 * getRoot returns that root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.scan.aismy3cxifh329cdo.R;

public final class ItemOcrResultImageBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView ivImage;

    private ItemOcrResultImageBinding(FrameLayout root) {
        rootView = root;
        // Null when the layout contains no view with id iv_image.
        ivImage = root.findViewById(R.id.iv_image);
    }

    public static ItemOcrResultImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemOcrResultImageBinding((FrameLayout) inflater.inflate(R.layout.item_ocr_result_image, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
