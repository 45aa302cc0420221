/*
 * Stand-in for the ad service's cache settings (the maker's ad library, not served); the stand-in
 * keeps no cache, so an option is only passed along.
 */
package com.talrobex.ad.cache;

public final class CacheConfig {
    public static final class Option {
    }

    private CacheConfig() {
    }
}
