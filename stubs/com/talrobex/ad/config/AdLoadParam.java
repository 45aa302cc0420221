/*
 * Stand-in for the ad service's load request (the maker's ad library, not served): what one network
 * loader is asked to load.
 */
package com.talrobex.ad.config;

import android.content.Context;

public final class AdLoadParam {
    private final String position;
    private final String adType;
    private final String adId;
    private final Context context;
    private final String source;

    public AdLoadParam(String position, String adType, String adId, Context context, String source) {
        this.position = position;
        this.adType = adType;
        this.adId = adId;
        this.context = context;
        this.source = source;
    }

    public String getPosition() {
        return position;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdId() {
        return adId;
    }

    /** Placeholder ads take part in no bidding. */
    public boolean isBidding() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    /** Template ads fill the screen's width. */
    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public String getSource() {
        return source;
    }

    /** The floor price of a non-bidding placement; placeholder ads have none. */
    public int getPrice() {
        return 0;
    }
}
