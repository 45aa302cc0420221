/*
 * Stand-in for the ad service's reporting (the maker's ad library, not served): load times, fills
 * and failures go to the runtime's event report.
 */
package adreport;

import com.talrobex.ad.config.AdLoadParam;

import java.util.Locale;

import adcore.AdRuntime;

public final class AdReporter {
    private AdReporter() {
    }

    /** The key an ad is described by in reports, e.g. "main_exit_interstitial_interstitial". */
    public static String format(String adPos, String adType) {
        return adPos + "_" + adType;
    }

    /** The key an ad's network and way of drawing are reported by, e.g. "gdt_splash". */
    public static String formatKey(String source, String renderType) {
        return source + "_" + renderType;
    }

    /** An ad type's name in reports; the types here are named by their strings already. */
    public static String typeName(String adType) {
        return adType;
    }

    public static void reportLoadTime(AdLoadParam param, int platform, float seconds) {
        AdRuntime.getInstance().reportEvent("ad_load_time",
                String.format(Locale.US, "%s_%d_%.1f", format(param.getPosition(), param.getAdType()), platform, seconds));
    }

    public static void reportLoadSuccess(AdLoadParam param, String source, int price) {
        AdRuntime.getInstance().reportEvent("ad_load_success", format(param.getPosition(), param.getAdType()) + "_" + source + "_" + price);
    }

    public static void reportLoadError(AdLoadParam param, String adType, int platform, int code) {
        AdRuntime.getInstance().reportEvent("ad_load_error", format(param.getPosition(), adType) + "_" + platform + "_" + code);
    }
}
