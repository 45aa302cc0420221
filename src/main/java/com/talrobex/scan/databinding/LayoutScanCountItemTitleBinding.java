/*
 * Wraps the heading row of the scan-count menu, whose whole layout is one TextView, so the root is
 * the text view itself.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class LayoutScanCountItemTitleBinding implements ViewBinding {
    private final TextView rootView;

    private LayoutScanCountItemTitleBinding(TextView root) {
        rootView = root;
    }

    public static LayoutScanCountItemTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast requires the layout's root to be a TextView, and parent must be non-null when
        // attachToParent is true.
        TextView root = (TextView) inflater.inflate(R.layout.layout_scan_count_item_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutScanCountItemTitleBinding(root);
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }
}
