/*
 * Holds one item_image_recognition_history row: a thumbnail ImageView, name, type and time text, a
 * right-arrow image and a CheckBox, under a LinearLayout root. inflate forwards its arguments to
 * LayoutInflater and casts the result. The constructor resolves all six children once, so code
 * holding this binding reaches them without repeated tree searches.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ItemImageRecognitionHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivImage;
    public final TextView tvName;
    public final TextView tvType;
    public final TextView tvTime;
    public final ImageView ivRightArrow;
    public final CheckBox checkbox;

    /**
     * The order of the lookups does not matter: each is an independent search from root, and a
     * missing id only leaves that field null.
     */
    private ItemImageRecognitionHistoryBinding(LinearLayout root) {
        rootView = root;
        ivImage = root.findViewById(R.id.iv_image);
        tvName = root.findViewById(R.id.tv_name);
        tvType = root.findViewById(R.id.tv_type);
        tvTime = root.findViewById(R.id.tv_time);
        ivRightArrow = root.findViewById(R.id.iv_right_arrow);
        checkbox = root.findViewById(R.id.checkbox);
    }

    public static ItemImageRecognitionHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemImageRecognitionHistoryBinding(
                (LinearLayout) inflater.inflate(R.layout.item_image_recognition_history, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
