/*
 * Stand-in for the ByteDance Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by Maven
 * Central): a placeholder ad service: no network, no real ads. Nothing here makes these ads; the
 * app only recognises them.
 */
package com.bytedance.sdk.openadsdk;

/** Told how the download of an advertised app goes. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
