/*
 * Wraps the dialog_splash_privacy_law layout: a ConstraintLayout holding a ViewStub, agree and
 * disagree views, a constraint Group, and title and content text. inflate always inflates against
 * the given parent but attaches the root afterwards by hand. getRoot narrows its return type to
 * ConstraintLayout, so callers need no cast.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class DialogSplashPrivacyLawBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Holds only the stub; once inflated, a ViewStub removes itself from its parent, so after that
     * this field no longer points at an attached view.
     */
    public final ViewStub retainStub;
    public final View btnAgree;
    public final View btnDisagree;
    public final Group firstUiGroup;
    public final TextView tvTitle;
    public final TextView tvContent;

    private DialogSplashPrivacyLawBinding(ConstraintLayout root) {
        rootView = root;
        retainStub = root.findViewById(R.id.retain_stub);
        btnAgree = root.findViewById(R.id.btn_agree);
        btnDisagree = root.findViewById(R.id.btn_disagree);
        firstUiGroup = root.findViewById(R.id.first_ui_group);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
    }

    /**
     * Inflating with parent but not attaching lets the root take layout parameters from parent
     * while the returned view is still the root itself; with attachToParent true, parent must be
     * non-null or addView throws NullPointerException.
     */
    public static DialogSplashPrivacyLawBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.dialog_splash_privacy_law, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogSplashPrivacyLawBinding(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
