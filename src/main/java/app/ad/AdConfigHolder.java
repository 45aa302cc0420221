/*
 * Keeps the app's common config and count menu as parsed objects in static fields. The update
 * methods fill them from fresh JSON, and the getters fill them on first read from the JSON those
 * methods saved to preferences. An update with requireSave set writes the raw string, so a later
 * cold start can rebuild the same object through the getters.
 */
package app.ad;

import com.talrobex.scan.application.config.AppCommonConfig;
import com.talrobex.scan.application.config.TabSwitchAdConfig;
import com.talrobex.scan.business.bdapi.data.CountMenuBean;

import json.JsonUtils;
import log.Logger;
import prefs.PrefsStore;

public final class AdConfigHolder {
    /**
     * Shared instance. The config fields are static, so every instance sees the same values.
     */
    public static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public static AppCommonConfig appConfig;

    public static CountMenuBean countMenu;

    /**
     * Logs the full JSON and then replaces appConfig with whatever parsing returns, null included.
     */
    public final void updateAppConfig(String configJson, boolean requireSave) {
        Logger.i("app_config", "updateConfig common config: " + configJson + ", need save? " + requireSave);

        appConfig = JsonUtils.fromJson(configJson, AppCommonConfig.class);
        if (requireSave) {
            PrefsStore.putString("sp_app_config_json", configJson, "commonConfig");
        }
    }

    public final void updateCountMenu(String configJson, boolean requireSave) {
        countMenu = JsonUtils.fromJson(configJson, CountMenuBean.class);
        if (requireSave) {
            PrefsStore.putString("sp_count_menu_json", configJson, "count_menu_file");
        }
    }

    public final CountMenuBean getCountMenu() {
        if (countMenu == null) {
            // A menu saved by an earlier update stands until the next update arrives.
            countMenu = JsonUtils.fromJson(PrefsStore.getString("sp_count_menu_json", "", "count_menu_file"), CountMenuBean.class);
        }
        return countMenu;
    }

    /**
     * Always returns false, whatever config is stored.
     */
    public final boolean isFeatureEnabled() {
        return false;
    }

    public final TabSwitchAdConfig getTabSwitchAdConfig() {
        if (appConfig == null) {
            appConfig = JsonUtils.fromJson(PrefsStore.getString("sp_app_config_json", "", "commonConfig"), AppCommonConfig.class);
        }
        AppCommonConfig config = appConfig;
        // Null until a config has been updated or saved, or when parsing produced null.
        return config != null ? config.getTabSwitchAdConfig() : null;
    }

}
