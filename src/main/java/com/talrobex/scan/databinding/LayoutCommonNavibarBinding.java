/*
 * Looks up the back icon, title, action icon and right button after inflate has added the
 * navigation bar's views to the caller's container, and hands that container back as the root.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

/** Binding of the merge layout layout_common_navibar, inflated into its parent. */
public final class LayoutCommonNavibarBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final ImageView ivAction;
    public final Button btRight;

    private LayoutCommonNavibarBinding(ViewGroup root) {
        rootView = root;
        // The lookups search the whole parent, including any views it held before, so each id
        // resolves to the first match found anywhere in it; an absent id leaves its field null.
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        ivAction = root.findViewById(R.id.iv_action);
        btRight = root.findViewById(R.id.bt_right);
    }

    public static LayoutCommonNavibarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The two-argument inflate attaches to parent, which a merge layout requires; parent must
        // be non-null.
        inflater.inflate(R.layout.layout_common_navibar, parent);
        return new LayoutCommonNavibarBinding(parent);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
