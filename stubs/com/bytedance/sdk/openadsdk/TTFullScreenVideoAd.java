/*
 * Stand-in for the ByteDance Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by Maven
 * Central): a placeholder ad service: no network, no real ads. Nothing here makes these ads; the
 * app only recognises them.
 */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

/** A full-screen video ad. */
public interface TTFullScreenVideoAd {
    /** What the network tells about the ad (ids, prices, package name ...). */
    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTAppDownloadListener listener);
}
