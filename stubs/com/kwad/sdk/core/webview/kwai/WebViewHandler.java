/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.kwad.sdk.core.webview.kwai;

import androidx.annotation.NonNull;

/** A handler the ad web page calls through the JS bridge under its key. */
public interface WebViewHandler {
    @NonNull
    String getKey();

    void register(String referenceId, @NonNull ConvertStatusListener listener);

    void onDestroy();
}
