/*
 * Stand-in for the ad service's configuration (the maker's ad library, not served): it hands each
 * block of a config to the handler registered for its key and keeps the user CPM limit.
 */
package adcore;

import ad.cpm.UserCpmLimitData;

import java.util.ArrayList;
import java.util.List;

import config.ConfigHandler;

import org.json.JSONObject;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private final List<ConfigHandler> handlers = new ArrayList<>();
    private UserCpmLimitData userCpmLimitData;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public void registerHandler(ConfigHandler handler) {
        handlers.add(handler);
    }

    /** Gives each registered handler the block under its key; a missing block is not passed on. */
    public void applyConfig(JSONObject config) {
        for (ConfigHandler handler : handlers) {
            JSONObject block = config.optJSONObject(handler.getKey());
            if (block != null) {
                handler.handleConfig(true, block);
            }
        }
    }

    public void setUserCpmLimitData(UserCpmLimitData data) {
        userCpmLimitData = data;
    }

    public UserCpmLimitData getUserCpmLimitData() {
        return userCpmLimitData;
    }
}
