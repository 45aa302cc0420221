/*
 * Wraps a view tree that already exists instead of inflating one: bind takes any root View and
 * resolves the agree and exit views and the content text beneath it, and getRoot returns that same
 * root.
 */
package com.talrobex.scan.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of dialog_privacy_retain_user, which the privacy law dialog's stub inflates. */
public final class DialogPrivacyRetainUserBinding implements ViewBinding {
    private final View rootView;
    public final View btnAgree;
    public final View btnExit;
    public final TextView tvContent;

    private DialogPrivacyRetainUserBinding(View root) {
        rootView = root;
        btnAgree = root.findViewById(R.id.btn_agree);
        btnExit = root.findViewById(R.id.btn_exit);
        tvContent = root.findViewById(R.id.tv_content);
    }

    /**
     * Accepts whatever the caller passes without checking its type; a null root makes the
     * constructor throw NullPointerException on the first lookup.
     */
    public static DialogPrivacyRetainUserBinding bind(View root) {
        return new DialogPrivacyRetainUserBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
