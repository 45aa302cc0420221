/*
 * Records a click on the exit interstitial as a quit_ad analytics event built from the ad's
 * position and description; MainActivity's exit ad uses the single INSTANCE as its ad-result
 * callback.
 */
package com.talrobex.scan.business.home;


import admodel.AdData;
import app.ad.helper.AdDescriptionKt;
import analytics.AnalyticsTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class QuitAdClickLogger extends Lambda implements Function2 {
    public static final QuitAdClickLogger INSTANCE = new QuitAdClickLogger();

    public QuitAdClickLogger() {
        super(2);
    }

    @Override
    public Object invoke(Object ad, Object flag) {
        // Unboxes the generic Function2 arguments; a non-AdData or null argument throws here.
        this.invoke(((AdData) ad), ((Boolean) flag).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(AdData adData, boolean flag) {
        // An ad at position P described as D is logged as P_click_D.
        AnalyticsTracker.getInstance().track("quit_ad", String.format("%s_click_%s", adData.getAdPos(), AdDescriptionKt.describeAd(adData)));
    }
}
