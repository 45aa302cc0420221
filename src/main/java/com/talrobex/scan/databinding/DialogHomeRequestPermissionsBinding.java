package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_home_request_permissions: b description, c title. */
public final class DialogHomeRequestPermissionsBinding implements ViewBinding {
    public final LinearLayout a;
    public final TextView b;
    public final TextView c;

    private DialogHomeRequestPermissionsBinding(LinearLayout root) {
        a = root;
        b = root.findViewById(R.id.tv_desc);
        c = root.findViewById(R.id.tv_title);
    }

    public static DialogHomeRequestPermissionsBinding c(LayoutInflater inflater) {
        return new DialogHomeRequestPermissionsBinding((LinearLayout) inflater.inflate(R.layout.dialog_home_request_permissions, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
