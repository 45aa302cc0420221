/*
 * Holds the title, the two tip text views and tvIKnow of the dialog_show_scan_count_tips layout,
 * together with the LinearLayout root, which is exposed both as a public field and through
 * getRoot. inflate parses the layout without a parent, so the returned root is detached, and the
 * constructor resolves every child once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_show_scan_count_tips. */
public final class DialogShowScanCountTipsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView tvIKnow;
    public final TextView tvTipAdd;
    public final TextView tvTipRemove;
    public final TextView tvTitle;

    /**
     * Lookups run only here, so a view swapped into the tree later is not reflected in these final
     * fields.
     */
    private DialogShowScanCountTipsBinding(LinearLayout root) {
        rootView = root;
        tvIKnow = root.findViewById(R.id.tv_i_know);
        tvTipAdd = root.findViewById(R.id.tv_tip_add);
        tvTipRemove = root.findViewById(R.id.tv_tip_remove);
        tvTitle = root.findViewById(R.id.tv_title);
    }

    public static DialogShowScanCountTipsBinding inflate(LayoutInflater inflater) {
        return new DialogShowScanCountTipsBinding((LinearLayout) inflater.inflate(R.layout.dialog_show_scan_count_tips, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
