/*
 * Handles the "userCpmLimitConfig" entry. createIfFresh returns a handler only when
 * DateUtil.daysSince of the last stored update is above zero, and handleConfig stores the
 * timestamp and raw JSON in "wz_file" and passes the parsed data to AdConfig.
 */
package ad.cpm;

import androidx.annotation.Nullable;

import config.ConfigHandler;
import date.DateUtil;
import log.Logger;
import org.json.JSONObject;
import adcore.AdConfig;
import prefs.PrefsStore;

/**
 * 用户cpm限制配置，距上次更新超过一天才重新拉取
 */
public class UserCpmLimitHandler extends ConfigHandler {

    @Nullable
    public static UserCpmLimitHandler createIfFresh() {
        long lastUpdate = PrefsStore.getLong("userCpmLimitConfig_last_update", 0L, "wz_file");
        long deltaDays = DateUtil.daysSince(lastUpdate);
        if (deltaDays > 0) {
            return new UserCpmLimitHandler();
        }
        return null;
    }

    @Override
    public String getKey() {
        return "userCpmLimitConfig";
    }

    @Override
    public boolean handleConfig(boolean enable, JSONObject data) {
        Logger.d("ad_log", "userCpmLimitConfig " + enable + ", " + data);
        if (enable && data != null) {
            // The timestamp is written only for an enabled, non-null entry, so a disabled entry
            // does not delay the next fetch.
            PrefsStore.putLong("userCpmLimitConfig_last_update", System.currentTimeMillis(), "wz_file");
            PrefsStore.putString("userCpmLimitConfig_data", data.toString(), "wz_file");
            UserCpmLimitData cpmLimitData = new UserCpmLimitData(data);
            AdConfig.getInstance().setUserCpmLimitData(cpmLimitData);
        }
        return true;
    }

}
