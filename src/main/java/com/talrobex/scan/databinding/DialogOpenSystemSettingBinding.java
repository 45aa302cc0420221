package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_open_system_setting: b cancel, c confirm, d icon, e description. */
public final class DialogOpenSystemSettingBinding implements ViewBinding {
    public final LinearLayout a;
    public final TextView b;
    public final TextView c;
    public final ImageView d;
    public final TextView e;

    private DialogOpenSystemSettingBinding(LinearLayout root) {
        a = root;
        b = root.findViewById(R.id.tv_cancel);
        c = root.findViewById(R.id.tv_confirm);
        d = root.findViewById(R.id.iv_icon);
        e = root.findViewById(R.id.tv_desc);
    }

    public static DialogOpenSystemSettingBinding c(LayoutInflater inflater) {
        return new DialogOpenSystemSettingBinding((LinearLayout) inflater.inflate(R.layout.dialog_open_system_setting, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
