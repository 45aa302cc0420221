/*
 * Tracks the CPM of shown ads per network and stops networks that earn too large a share of the
 * day's total. recordCpm keeps daily per-network totals in a preferences file. Once their sum
 * reaches the configured limit times 1000, each network whose share reaches its configured percent
 * is disabled through notifyShielded and marked in a bitmask. The mask is stored with the day's
 * date so that loadShieldState can disable the same networks again on a later start that day.
 * Nothing is tracked until setLimitData installs fully configured limits.
 */
package ad.cpm;

import android.text.TextUtils;

import java.util.Date;
import java.util.Locale;

import date.DateUtil;
import thread.HandlerUtil;
import log.Logger;
import admodel.AdData;
import prefs.PrefsStore;
import adcore.AdRuntime;
import sdk.AdSdkManager;

/**
 * 网络平台cpm管理，超过上限的平台停止广告
 */
public class NetworkCpmManager {

    private static final String CPM_SP_FILE = "network_cpm_file";
    //存储cpm累计值的sp的key
    private static final String SP_TOTAL_CPM = "sp_total_cpm";
    //存储数据的日期
    private static final String KEY_DATE = "date_of_data";
    private static final String SP_TT_TOTAL_CPM = "sp_tt_total_cpm";
    private static final String SP_GDT_TOTAL_CPM = "sp_gdt_total_cpm";
    private static final String SP_BD_TOTAL_CPM = "sp_bd_total_cpm";
    private static final String SP_KS_TOTAL_CPM = "sp_ks_total_cpm";
    //哪些sdk已经被屏蔽了
    private static final String SP_SHIELD_SDKS = "sp_shield_sdks";

    /**
     * Bitmask of networks shielded today: 0x1000 for sdk 1, 0x100 for sdk 2, 0x10 for sdk 3 and
     * 0x01 for sdk 4. It is written to SP_SHIELD_SDKS whenever a bit is set.
     */
    public int shieldedSdks = 0;

    /**
     * Stays null until setLimitData is called, and recordCpm does nothing while it is null or
     * incomplete.
     */
    public NetworkCpmLimitData limitData;

    public NetworkCpmManager() {

    }

    /**
     * The single instance is built when this holder class is first initialised, which the JVM does
     * once and thread-safely.
     */
    public static class InstanceHolder {
        public static final NetworkCpmManager INSTANCE = new NetworkCpmManager();

        public static NetworkCpmManager getInstance() {
            return INSTANCE;
        }
    }

    public static NetworkCpmManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void onAdShow(AdData adData) {
        recordCpm(adData.getSdk(), adData.getCpm());
    }


    /**
     * The work is posted to the main thread, so the counters and shieldedSdks are updated there
     * one call at a time, and limitData is checked when the task runs rather than when it is
     * posted.
     */
    public void recordCpm(final int sdk, final int cpm) {
        HandlerUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                Logger.d("ad_logcpm", "NetworkCpmManager adShow：" + limitData);
                if (limitData == null || !limitData.isLimitConfigured()) {
                    //没有配置上限
                    return;
                }
                // This running total takes the CPM of every sdk value, including values outside 1
                // to 4, and the daily reset below never clears it.
                int amountOfTotal = PrefsStore.getInt(SP_TOTAL_CPM, 0, CPM_SP_FILE);
                amountOfTotal += cpm;
                PrefsStore.putInt(SP_TOTAL_CPM, amountOfTotal, CPM_SP_FILE);
                Logger.d("ad_logcpm", "cpm累计" + amountOfTotal);

                if (sdk == 1
                        || sdk == 2
                        || sdk == 3
                        || sdk == 4) {
                    //判断是否跨天，跨天了的话清零
                    String date = PrefsStore.getString(KEY_DATE, "", CPM_SP_FILE);
                    String today = DateUtil.formatDay(new Date());
                    // When no date is stored or the stored date is not today, the per-network
                    // totals and the stored mask are dropped before this ad is counted. Nothing
                    // here re-enables a network that was disabled on an earlier day.
                    if (!TextUtils.equals(date, today)) {
                        //跨天了
                        //删除所有相关key
                        PrefsStore.remove(new String[]{SP_TT_TOTAL_CPM, SP_GDT_TOTAL_CPM, SP_BD_TOTAL_CPM, SP_KS_TOTAL_CPM, SP_SHIELD_SDKS}, CPM_SP_FILE);
                        PrefsStore.putString(KEY_DATE, today, CPM_SP_FILE);
                        shieldedSdks = 0;
                    }
                    int cpmOfTt = PrefsStore.getInt(SP_TT_TOTAL_CPM, 0, CPM_SP_FILE);
                    int cpmOfGdt = PrefsStore.getInt(SP_GDT_TOTAL_CPM, 0, CPM_SP_FILE);
                    int cpmOfBd = PrefsStore.getInt(SP_BD_TOTAL_CPM, 0, CPM_SP_FILE);
                    int cpmOfKs = PrefsStore.getInt(SP_KS_TOTAL_CPM, 0, CPM_SP_FILE);
                    switch (sdk) {
                        case 1:
                            cpmOfTt += cpm;
                            PrefsStore.putInt(SP_TT_TOTAL_CPM, cpmOfTt, CPM_SP_FILE);
                            Logger.d("ad_logcpm", "头条增加cpm" + cpm);
                            break;
                        case 2:
                            cpmOfGdt += cpm;
                            PrefsStore.putInt(SP_GDT_TOTAL_CPM, cpmOfGdt, CPM_SP_FILE);
                            Logger.d("ad_logcpm", "广点通增加cpm" + cpm);
                            break;
                        case 3:
                            cpmOfBd += cpm;
                            PrefsStore.putInt(SP_BD_TOTAL_CPM, cpmOfBd, CPM_SP_FILE);
                            Logger.d("ad_logcpm", "百度增加cpm" + cpm);
                            break;
                        case 4:
                            cpmOfKs += cpm;
                            PrefsStore.putInt(SP_KS_TOTAL_CPM, cpmOfKs, CPM_SP_FILE);
                            Logger.d("ad_logcpm", "快手增加cpm" + cpm);
                            break;
                    }
                    //判断某些sdk是否需要屏蔽
                    // This is a double so the shares below are computed in floating point. Integer
                    // division would truncate every share below 100 to 0.
                    double amountOfAll = cpmOfTt + cpmOfGdt + cpmOfBd + cpmOfKs;
                    Logger.d("ad_logcpm", "总cpm" + amountOfAll + " 配置 " + (limitData.getTotalCpmLimit() * 1000));
                    // Example: a totalCpmLimit of 50 starts the check at a summed CPM of 50000.
                    // Because the limit must be positive, amountOfAll is at least 1000 here and
                    // the divisions below never divide by zero.
                    if (amountOfAll >= limitData.getTotalCpmLimit() * 1000) {
                        //已经达到限制
                        //计算各个平台占比
                        double ttPercent = cpmOfTt / amountOfAll * 100;
                        double gdtPercent = cpmOfGdt / amountOfAll * 100;
                        double bdPercent = cpmOfBd / amountOfAll * 100;
                        double ksPercent = cpmOfKs / amountOfAll * 100;
                        Logger.d("ad_logcpm", "各平台收入占比" + ttPercent + " " + gdtPercent + " " + bdPercent + " " + ksPercent);
                        Logger.d("ad_logcpm", "各平台配置占比" + limitData.getTtCpmPercent() + " " + limitData.getGdtCpmPercent() + " " + limitData.getBdCpmPercent() + " " + limitData.getKsCpmPercent());
                        //然后比较跟他们的配置
                        // A network already shielded today is not shielded and reported again.
                        if (ttPercent >= limitData.getTtCpmPercent() && (shieldedSdks & 0x1000) == 0) {
                            Logger.d("ad_logcpm", "屏蔽sdk1");
                            //需要屏蔽该SDK
                            shieldedSdks |= 0x1000;
                            PrefsStore.putInt(SP_SHIELD_SDKS, shieldedSdks, CPM_SP_FILE);
                            notifyShielded(1);
                        }
                        if (gdtPercent >= limitData.getGdtCpmPercent() && (shieldedSdks & 0x100) == 0) {
                            Logger.d("ad_logcpm", "屏蔽sdk2");
                            //需要屏蔽该SDK
                            shieldedSdks |= 0x100;
                            PrefsStore.putInt(SP_SHIELD_SDKS, shieldedSdks, CPM_SP_FILE);
                            notifyShielded(2);
                        }
                        if (bdPercent >= limitData.getBdCpmPercent() && (shieldedSdks & 0x10) == 0) {
                            Logger.d("ad_logcpm", "屏蔽sdk3");
                            //需要屏蔽该SDK
                            shieldedSdks |= 0x10;
                            PrefsStore.putInt(SP_SHIELD_SDKS, shieldedSdks, CPM_SP_FILE);
                            notifyShielded(3);
                        }
                        if (ksPercent >= limitData.getKsCpmPercent() && (shieldedSdks & 0x01) == 0) {
                            Logger.d("ad_logcpm", "屏蔽sdk4");
                            //需要屏蔽该SDK
                            shieldedSdks |= 0x01;
                            PrefsStore.putInt(SP_SHIELD_SDKS, shieldedSdks, CPM_SP_FILE);
                            notifyShielded(4);
                        }
                    }
                }
            }
        });
    }

    /**
     * 通知广告被屏蔽
     */
    public final void notifyShielded(int sdk) {
        // Disables the network in the SDK manager, tells the shield listener, then reports an
        // event whose name ends in the sdk number, such as yangmaodang_event_ad_2. Locale.US keeps
        // the digits ASCII.
        AdSdkManager.getInstance().disableSdk(sdk);
        AdRuntime.getInstance().getShieldListener().onSdkShielded(sdk);
        AdRuntime.getInstance().reportEvent("yangmaodang_event", String.format(Locale.US, "yangmaodang_event_ad_%d", sdk));
    }

    /**
     * Called by NetworkCpmLimitHandler. The new data replaces the old for every recordCpm task
     * that runs afterwards.
     */
    public void setLimitData(NetworkCpmLimitData limitData) {
        this.limitData = limitData;
    }

    /**
     * Restores today's shields: if the stored date is today, the stored mask is loaded and each
     * flagged network is disabled again, without notifying the listener or reporting an event. On
     * any other day it changes nothing and leaves the old entries for recordCpm's reset. It runs
     * on the caller's thread.
     */
    public void loadShieldState() {
        //判断是否跨天
        String date = PrefsStore.getString(KEY_DATE, "", CPM_SP_FILE);
        String today = DateUtil.formatDay(new Date());
        if (TextUtils.equals(date, today)) {
            //没有跨天，之前记录的屏蔽平台
            shieldedSdks = PrefsStore.getInt(SP_SHIELD_SDKS, 0, CPM_SP_FILE);
            Logger.d("ad_logcpm", "没有跨天，之前记录的屏蔽平台：" + shieldedSdks);
            if ((shieldedSdks & 0x1000) == 0x1000) {
                AdSdkManager.getInstance().disableSdk(1);
            }
            if ((shieldedSdks & 0x100) == 0x100) {
                AdSdkManager.getInstance().disableSdk(2);
            }
            if ((shieldedSdks & 0x10) == 0x10) {
                AdSdkManager.getInstance().disableSdk(3);
            }
            if ((shieldedSdks & 0x01) == 0x01) {
                AdSdkManager.getInstance().disableSdk(4);
            }
        }
    }
}
