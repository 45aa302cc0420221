/*
 * Builds an ad description string from an ad's position and type via AdReporter.format, rejecting
 * a null ad.
 */
package app.ad.helper;

import adreport.AdReporter;

import kotlin.jvm.internal.Intrinsics;

import admodel.AdData;

public final class AdDescriptionKt {
    /**
     * 生成广告的描述文本
     */
    public static final String describeAd(AdData adData) {
        Intrinsics.checkNotNullParameter(adData, "<this>");
        return AdReporter.format(adData.getAdPos(), adData.getAdType());
    }
}
