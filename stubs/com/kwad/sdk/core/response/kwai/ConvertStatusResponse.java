/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.kwad.sdk.core.response.kwai;

/** A page's conversion status, handed to the page as it is. */
public class ConvertStatusResponse {
}
