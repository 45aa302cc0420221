/*
 * Receives the "networkCpmLimit" configuration entry and, when it is enabled and present, parses
 * it and installs it in the NetworkCpmManager singleton.
 */
package ad.cpm;

import config.ConfigHandler;
import log.Logger;
import org.json.JSONObject;

/**
 * 各平台cpm限制配置
 */
public class NetworkCpmLimitHandler extends ConfigHandler {

    @Override
    public String getKey() {
        return "networkCpmLimit";
    }

    @Override
    public boolean handleConfig(boolean enable, JSONObject jsonObject) {
        Logger.d("ad_log", "networkCpmLimit " + enable + ", " + jsonObject);
        // A disabled or null entry keeps whatever limit data the manager already holds, and true
        // is returned either way.
        if (enable && jsonObject != null) {
            NetworkCpmLimitData limitData = new NetworkCpmLimitData(jsonObject);
            NetworkCpmManager.getInstance().setLimitData(limitData);
        }
        return true;
    }
}
