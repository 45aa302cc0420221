/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.splash;

/** A splash listener that may take the shrunk (zoom-out) form; the placeholder never shrinks. */
public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
