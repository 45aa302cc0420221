/*
 * Handles the "appConfig" block of the ad config by passing its JSON text to AdConfigHolder, and
 * reports the block as handled whether or not it is enabled.
 */
package app.ad;

import config.ConfigHandler;
import log.Logger;
import org.json.JSONObject;

/**
 * The app's common config block (the tab-switch interstitial's interval and daily count).
 */
public class AppConfigHandler extends ConfigHandler {

    @Override
    public String getKey() {
        return "appConfig";
    }

    @Override
    public boolean handleConfig(boolean enable, JSONObject jsonObject) {
        Logger.d("ad_log", "appConfig " + enable + ", " + jsonObject);
        if (enable && jsonObject != null) {
            AdConfigHolder.INSTANCE.updateAppConfig(jsonObject.toString(), true);
        }
        return true;
    }
}
