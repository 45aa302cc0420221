/*
 * Holds one item_scan_count_history row: a thumbnail ImageView, type, time and count text, a
 * right-arrow image and a CheckBox, under a LinearLayout root. Its fields overlap
 * ItemImageRecognitionHistoryBinding but add tvCount and lack tvName, so the two bindings cannot
 * stand in for each other. inflate forwards its arguments to LayoutInflater, and the constructor
 * resolves each child once.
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

public final class ItemScanCountHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivImage;
    public final TextView tvType;
    public final TextView tvTime;
    public final TextView tvCount;
    public final ImageView ivRightArrow;
    public final CheckBox checkbox;

    private ItemScanCountHistoryBinding(LinearLayout root) {
        rootView = root;
        ivImage = root.findViewById(R.id.iv_image);
        tvType = root.findViewById(R.id.tv_type);
        tvTime = root.findViewById(R.id.tv_time);
        tvCount = root.findViewById(R.id.tv_count);
        ivRightArrow = root.findViewById(R.id.iv_right_arrow);
        checkbox = root.findViewById(R.id.checkbox);
    }

    /**
     * With a parent and attachToParent false, the root comes back detached, ready for the caller
     * to add.
     */
    public static ItemScanCountHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemScanCountHistoryBinding(
                (LinearLayout) inflater.inflate(R.layout.item_scan_count_history, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
