/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.PlaceholderAd;

/**
 * A splash ad. It fills at once with the placeholder; shown, it covers the container until it is
 * skipped or its fetch delay has passed.
 */
public class SplashAD implements LADI {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Runnable timeout = this::dismiss;
    private ViewGroup container;
    private View adView;

    /**
     * Context and posId go unused here, and fetchDelay sets how long the ad shows, while the SDK
     * takes it as the fetch timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /** Loads the ad without showing it; onADLoaded follows. */
    public void fetchAdOnly() {
        handler.post(() -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + PlaceholderAd.EXPIRE_MS);
        });
    }

    /**
     * Shows the ad over the whole [container]; onADPresent, onADExposure and onADTick follow. Its
     * skip control, or the end of the fetch delay, removes it and reports onADDismissed.
     */
    public void showAd(ViewGroup container) {
        this.container = container;
        adView = PlaceholderAd.create(container.getContext(), "跳过", v -> listener.onADClicked(), v -> dismiss());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            // A single tick is sent here, while the SDK ticks throughout the countdown.
            listener.onADTick(fetchDelay);
        });
        handler.postDelayed(timeout, fetchDelay);
    }

    private void dismiss() {
        if (adView == null) {
            return;
        }
        handler.removeCallbacks(timeout);
        container.removeView(adView);
        adView = null;
        listener.onADDismissed();
    }

    @Override
    public int getECPM() {
        return PlaceholderAd.ECPM;
    }

}
