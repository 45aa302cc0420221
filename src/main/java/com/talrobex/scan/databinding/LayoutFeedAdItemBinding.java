/*
 * Holds the frame that the feed-ad item layout inflates to; no view inside it is looked up.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class LayoutFeedAdItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    private LayoutFeedAdItemBinding(FrameLayout root) {
        rootView = root;
    }

    public static LayoutFeedAdItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the new frame as the returned view while parent still
        // supplies its layout params. The frame is added by hand only when asked, so parent must
        // be non-null in that case.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.layout_feed_ad_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutFeedAdItemBinding(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
