/*
 * Inflates the lock-screen layout and keeps a text view and a FrameLayout adContainer, both found
 * by id once.
 */
package com.talrobex.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.scan.aismy3cxifh329cdo.R;

public final class ActivityLockScreenBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvLockText;
    /**
     * Typed as FrameLayout, so callers can add a child view to it without a cast.
     */
    public final FrameLayout adContainer;

    private ActivityLockScreenBinding(LinearLayout root) {
        rootView = root;
        tvLockText = root.findViewById(R.id.tv_lock_text);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public static ActivityLockScreenBinding inflate(LayoutInflater inflater) {
        return new ActivityLockScreenBinding((LinearLayout) inflater.inflate(R.layout.activity_lock_screen, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
