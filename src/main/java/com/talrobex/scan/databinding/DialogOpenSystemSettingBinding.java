/*
 * Exposes the cancel and confirm text views, the icon and the description of the
 * dialog_open_system_setting layout, plus its LinearLayout root as a public field. inflate parses
 * the layout with no parent, and the private constructor resolves the four children once, so every
 * later access is a plain field read.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_open_system_setting. */
public final class DialogOpenSystemSettingBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final ImageView ivIcon;
    public final TextView tvDesc;

    /**
     * A missing id leaves its field null rather than failing here, so an id renamed in the layout
     * shows up as a NullPointerException at the first use of that field.
     */
    private DialogOpenSystemSettingBinding(LinearLayout root) {
        rootView = root;
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvDesc = root.findViewById(R.id.tv_desc);
    }

    public static DialogOpenSystemSettingBinding inflate(LayoutInflater inflater) {
        return new DialogOpenSystemSettingBinding((LinearLayout) inflater.inflate(R.layout.dialog_open_system_setting, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
