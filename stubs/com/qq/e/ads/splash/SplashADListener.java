/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    /** The ad is loaded; it stays valid until [expireTimestamp] (SystemClock.elapsedRealtime). */
    void onADLoaded(long expireTimestamp);

    void onADExposure();
}
