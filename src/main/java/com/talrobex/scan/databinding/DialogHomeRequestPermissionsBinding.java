/*
 * Holds the title and description text views of the dialog layout along with its LinearLayout
 * root. inflate builds the tree with no parent, so the caller must place the root itself, and the
 * constructor resolves both text views once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_home_request_permissions. */
public final class DialogHomeRequestPermissionsBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot, so callers can reach the root either way; both give the
     * same instance.
     */
    public final LinearLayout rootView;
    public final TextView tvDesc;
    public final TextView tvTitle;

    private DialogHomeRequestPermissionsBinding(LinearLayout root) {
        rootView = root;
        tvDesc = root.findViewById(R.id.tv_desc);
        tvTitle = root.findViewById(R.id.tv_title);
    }

    public static DialogHomeRequestPermissionsBinding inflate(LayoutInflater inflater) {
        return new DialogHomeRequestPermissionsBinding((LinearLayout) inflater.inflate(R.layout.dialog_home_request_permissions, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
