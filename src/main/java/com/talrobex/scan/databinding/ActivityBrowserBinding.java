/*
 * Binds the in-app browser layout: a WebView, a HintView, title and back-name text, and a back
 * button view. All are resolved once, when inflate builds the tree.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.framework.view.HintView;

public final class ActivityBrowserBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WebView webView;
    public final HintView hintView;
    public final TextView tvTitle;
    public final TextView tvBackName;
    public final View backButton;

    private ActivityBrowserBinding(LinearLayout root) {
        rootView = root;
        webView = root.findViewById(R.id.web_view);
        hintView = root.findViewById(R.id.hint_view);
        tvTitle = root.findViewById(R.id.tv_title);
        tvBackName = root.findViewById(R.id.tv_back_name);
        backButton = root.findViewById(R.id.back_button);
    }

    public static ActivityBrowserBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is created detached and its XML layout_ attributes get
        // no params until it is attached. A root that is not a LinearLayout makes the cast throw.
        return new ActivityBrowserBinding((LinearLayout) inflater.inflate(R.layout.activity_browser, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
