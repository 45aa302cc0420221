/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.PlaceholderAd;

/**
 * An interstitial ad, half-screen or full-screen. It fills at once with the placeholder; shown, it
 * covers the page in a full-window dialog until its close control is tapped.
 */
public class UnifiedInterstitialAD implements LADI {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private Dialog dialog;

    /**
     * posId is ignored, so every placement gets the same placeholder; GDT loads the ad of that
     * placement id.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /** Loads the half-screen form; onADReceive and onRenderSuccess follow. */
    public void loadAD() {
        load();
    }

    /** Loads the full-screen form; onADReceive and onRenderSuccess follow. */
    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        handler.post(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    /** Shows the half-screen form over [activity]. */
    public void show(Activity activity) {
        open(activity);
    }

    /** Shows the full-screen form over [activity]. */
    public void showFullScreenAD(Activity activity) {
        open(activity);
    }

    /**
     * Opens the placeholder; onADOpened and onADExposure follow once it is on screen, a tap reports
     * onADClicked and closing it reports onADClosed.
     */
    private void open(Activity activity) {
        View view = PlaceholderAd.create(activity, "×", v -> listener.onADClicked(), v -> close());
        dialog = PlaceholderAd.showInDialog(activity, view, d -> {
            listener.onADOpened();
            listener.onADExposure();
        }, d -> {
            dialog = null;
            listener.onADClosed();
        });
    }

    /** Closes the shown ad; onADClosed follows. */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Takes the ad off screen without reporting a close. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Every ad reports the same fixed price, where GDT returns the loaded ad's own eCPM.
     */
    @Override
    public int getECPM() {
        return PlaceholderAd.ECPM;
    }

}
