/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.PlaceholderAd;

import java.util.HashMap;

/**
 * A reward video ad. It fills at once with the placeholder; shown, it covers the page in a
 * full-window dialog, earns its reward at once and stays until its close control is tapped.
 */
public class RewardVideoAD implements LADI {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RewardVideoADListener listener;
    private Dialog dialog;

    /**
     * posId is ignored here, while the SDK loads the ad for that placement.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Loads the ad; onADLoad and onVideoCached follow. */
    public void loadAD() {
        handler.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Shows the ad over [activity]. */
    public void showAD(Activity activity) {
        open(activity);
    }

    /**
     * Opens the placeholder; once it is on screen onADShow, onADExpose, onReward and
     * onVideoComplete follow. A tap reports onADClick, the close control onADClose.
     */
    private void open(Context context) {
        View view = PlaceholderAd.create(context, "×", v -> listener.onADClick(), v -> close());
        dialog = PlaceholderAd.showInDialog(context, view, d -> {
            listener.onADShow();
            listener.onADExpose();
            // The reward comes as soon as the dialog shows, with an empty map, while the SDK
            // rewards only once enough of the video has played.
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
        }, d -> {
            dialog = null;
            listener.onADClose();
        });
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public int getECPM() {
        return PlaceholderAd.ECPM;
    }

}
