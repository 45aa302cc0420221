/*
 * Records a show of the exit interstitial as a quit_ad analytics event; MainActivity's exit ad
 * uses the single INSTANCE as its show callback.
 */
package com.talrobex.scan.business.home;


import admodel.AdData;
import app.ad.helper.AdDescriptionKt;
import analytics.AnalyticsTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class QuitAdShowLogger extends Lambda implements Function2 {
    public static final QuitAdShowLogger INSTANCE = new QuitAdShowLogger();

    public QuitAdShowLogger() {
        super(2);
    }

    @Override
    public Object invoke(Object ad, Object flag) {
        // Casts the generic arguments; wrong types throw ClassCastException.
        this.invoke(((AdData) ad), ((Boolean) flag).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(AdData adData, boolean flag) {
        // An ad at position P described as D is logged as P_D_show, unlike the click logger's
        // P_click_D order.
        AnalyticsTracker.getInstance().track("quit_ad", String.format("%s_%s_show", adData.getAdPos(), AdDescriptionKt.describeAd(adData)));
    }
}
