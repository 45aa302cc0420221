/*
 * Holds the views of one item_doc_history row: name and time text, a right-arrow image and a
 * CheckBox under a LinearLayout root. inflate passes parent and attachToParent unchanged to
 * LayoutInflater; given a parent and false, the row root comes back detached but with layout
 * parameters built for that parent.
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

public final class ItemDocHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final TextView tvTime;
    public final ImageView ivRightArrow;
    /**
     * A CheckBox keeps its own checked state, so if this binding's root is reused for another
     * entry, that state must be set again.
     */
    public final CheckBox checkbox;

    private ItemDocHistoryBinding(LinearLayout root) {
        rootView = root;
        tvName = root.findViewById(R.id.tv_name);
        tvTime = root.findViewById(R.id.tv_time);
        ivRightArrow = root.findViewById(R.id.iv_right_arrow);
        checkbox = root.findViewById(R.id.checkbox);
    }

    public static ItemDocHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemDocHistoryBinding((LinearLayout) inflater.inflate(R.layout.item_doc_history, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
