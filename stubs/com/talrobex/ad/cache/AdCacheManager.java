/*
 * Stand-in for the ad service's ad cache (the maker's ad library, not served): loaded ads kept by
 * key for a later page, and which ad types have one.
 */
package com.talrobex.ad.cache;

import java.util.HashMap;
import java.util.Map;

import admodel.AdData;

public final class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, AdData> ads = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Whether an ad of [adType] is kept. */
    public boolean hasCache(String adType) {
        return types.containsValue(adType);
    }

    public void putCache(String key, AdData ad, String adType) {
        ads.put(key, ad);
        types.put(key, adType);
    }
}
