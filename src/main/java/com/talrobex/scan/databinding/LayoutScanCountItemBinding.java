/*
 * Binds one count entry of the scan-count menu: title, subtitle, icon and a background view, all
 * found under the entry's own LinearLayout root.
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

public final class LayoutScanCountItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final ImageView ivIcon;
    public final View itemBackground;

    private LayoutScanCountItemBinding(LinearLayout root) {
        rootView = root;
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubtitle = root.findViewById(R.id.tv_subtitle);
        ivIcon = root.findViewById(R.id.iv_icon);
        // The lookups are scoped to this entry's root, so the same ids in sibling rows do not
        // clash; an id absent from the layout leaves its field null.
        itemBackground = root.findViewById(R.id.item_background);
    }

    public static LayoutScanCountItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is always the new row, whatever attachToParent says; parent, if given, only
        // supplies layout params until the row is added to it below.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_scan_count_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutScanCountItemBinding(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
