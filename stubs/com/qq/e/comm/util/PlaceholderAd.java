/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** What every placeholder ad bids and looks like. */
public final class PlaceholderAd {
    /** The price every placeholder ad bids, in cents (fen) per thousand shows. */
    public static final int ECPM = 1000;
    /** How long a loaded placeholder ad stays valid, in ms. */
    public static final long EXPIRE_MS = 30 * 60 * 1000L;

    private PlaceholderAd() {
    }

    /**
     * A plain amber panel with the word 广告 in the middle and a close control ([closeText]) at the
     * top right. A tap on the panel calls [onClick], a tap on the close control [onClose].
     */
    public static View create(Context context, String closeText, View.OnClickListener onClick,
                              View.OnClickListener onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(0xFFFFE082);
        panel.setMinimumHeight((int) (120 * density));
        panel.setOnClickListener(onClick);

        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(24);
        label.setTextColor(Color.DKGRAY);
        panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextSize(14);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        int pad = (int) (8 * density);
        close.setPadding(2 * pad, pad, 2 * pad, pad);
        close.setOnClickListener(onClose);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        closeParams.setMargins(pad, pad, pad, pad);
        panel.addView(close, closeParams);
        return panel;
    }

    /** Shows [view] in a full-window dialog over [context]'s page. */
    public static Dialog showInDialog(Context context, View view, DialogInterface.OnShowListener onShow,
                                      DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnShowListener(onShow);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
