/*
 * Title bar whose history and settings buttons start activities from the context the bar was built
 * with. The history button checks scanCountFragment at tap time. A host can call
 * setScanCountFragment as its visible page changes, and the next tap opens
 * ScanCountHistoryActivity when the flag is true or HistoryActivity when it is false. The settings
 * button always opens SettingActivity.
 */
package com.talrobex.scan.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talrobex.scan.business.camera.history.HistoryActivity;
import com.talrobex.scan.business.camera.history.ScanCountHistoryActivity;
import com.talrobex.scan.business.setting.SettingActivity;
import com.talrobex.scan.databinding.LayoutMainTitleBarBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainTitleBar extends FrameLayout {
    public final LayoutMainTitleBarBinding binding;

    /**
     * Defaults to false, so the history button opens HistoryActivity until a host sets it.
     */
    public boolean scanCountFragment;

    public MainTitleBar(Context context) {
        this(context, null, 0, 6, null);
    }

    public MainTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public MainTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToParent true adds the inflated views to this FrameLayout.
        this.binding = LayoutMainTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding.btnHistory.setOnClickListener((view) -> {
            // The constructor's context is captured here and used to start every activity this bar
            // opens.
            onHistoryClick(this, context, view);
        });
        this.binding.btnSetting.setOnClickListener((view) -> {
            onSettingClick(context, view);
        });
    }

    // Fills in the defaults for the arguments flagged in mask.
    public MainTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setScanCountFragment(boolean scanCountFragment) {
        this.scanCountFragment = scanCountFragment;
    }

    public static final void onHistoryClick(MainTitleBar titleBar, Context context, View view) {
        Intrinsics.checkNotNullParameter(titleBar, "titleBar");
        Intrinsics.checkNotNullParameter(context, "context");
        if (titleBar.scanCountFragment) {
            context.startActivity(new Intent(context, ScanCountHistoryActivity.class));
        } else {
            context.startActivity(new Intent(context, HistoryActivity.class));
        }
    }

    public static final void onSettingClick(Context context, View view) {
        Intrinsics.checkNotNullParameter(context, "context");
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
