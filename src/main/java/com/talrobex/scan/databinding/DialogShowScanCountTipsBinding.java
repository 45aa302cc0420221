package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_show_scan_count_tips: b close, c first tip, d second tip, e title. */
public final class DialogShowScanCountTipsBinding implements ViewBinding {
    public final LinearLayout a;
    public final TextView b;
    public final TextView c;
    public final TextView d;
    public final TextView e;

    private DialogShowScanCountTipsBinding(LinearLayout root) {
        a = root;
        b = root.findViewById(R.id.tv_i_know);
        c = root.findViewById(R.id.tv_tip_add);
        d = root.findViewById(R.id.tv_tip_remove);
        e = root.findViewById(R.id.tv_title);
    }

    public static DialogShowScanCountTipsBinding c(LayoutInflater inflater) {
        return new DialogShowScanCountTipsBinding((LinearLayout) inflater.inflate(R.layout.dialog_show_scan_count_tips, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
