/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.kwad.sdk.core.webview.kwai;

import com.kwad.sdk.core.response.kwai.ConvertStatusResponse;

/** Told the page's conversion status. */
public interface ConvertStatusListener {
    void onConvertStatus(ConvertStatusResponse response);
}
