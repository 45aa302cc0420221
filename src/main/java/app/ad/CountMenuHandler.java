/*
 * Handles the "countMenu" block of the ad config, passing its JSON text to AdConfigHolder only
 * when the block is enabled and present; it always returns true.
 */
package app.ad;

import config.ConfigHandler;
import log.Logger;
import org.json.JSONObject;

/**
 * The scan-count tab's menu block (the counts it lists).
 */
public class CountMenuHandler extends ConfigHandler {

    @Override
    public String getKey() {
        return "countMenu";
    }

    @Override
    public boolean handleConfig(boolean enable, JSONObject jsonObject) {
        Logger.d("ad_log", "countMenu " + enable + ", " + jsonObject);
        if (enable && jsonObject != null) {
            AdConfigHolder.INSTANCE.updateCountMenu(jsonObject.toString(), true);
        }
        return true;
    }
}
