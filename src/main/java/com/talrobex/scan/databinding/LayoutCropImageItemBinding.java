/*
 * Wraps the crop-item layout, whose root must be a FrameLayout holding a CropImageView with id
 * image.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.scan.aismy3cxifh329cdo.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public final class LayoutCropImageItemBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final CropImageView image;

    private LayoutCropImageItemBinding(FrameLayout root) {
        rootView = root;
        image = root.findViewById(R.id.image);
    }

    public static LayoutCropImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns parent itself, so parent must then be a
        // FrameLayout and the image lookup searches all of it.
        return new LayoutCropImageItemBinding((FrameLayout) inflater.inflate(R.layout.layout_crop_image_item, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
