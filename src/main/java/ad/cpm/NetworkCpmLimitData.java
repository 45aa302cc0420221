/*
 * Parses the network CPM limit configuration from JSON into one overall limit and four per-network
 * percentage limits. Each field defaults to -1, and isLimitConfigured treats the set as active
 * only when all five are positive.
 */
package ad.cpm;

import org.json.JSONObject;

public class NetworkCpmLimitData {

    //累计cpm限制
    public int totalCpmLimit = -1;
    //头条的cpm占比限制
    public int ttCpmPercent = -1;
    //广点通的cpm占比限制
    public int gdtCpmPercent = -1;
    //百度的cpm占比限制
    public int bdCpmPercent = -1;
    //快手的cpm占比限制
    public int ksCpmPercent = -1;

    /**
     * A null object returns early and leaves every field at -1; optInt also yields -1 for a key
     * that is absent or whose value cannot be read as an int.
     */
    public NetworkCpmLimitData(JSONObject json) {
        if (json == null) {
            return;
        }
        totalCpmLimit = json.optInt("total_cpm_limit", -1);
        ttCpmPercent = json.optInt("tt_cpm_percent", -1);
        gdtCpmPercent = json.optInt("gdt_cpm_percent", -1);
        bdCpmPercent = json.optInt("bd_cpm_percent", -1);
        ksCpmPercent = json.optInt("ks_cpm_percent", -1);
    }

    public int getBdCpmPercent() {
        return bdCpmPercent;
    }

    public int getGdtCpmPercent() {
        return gdtCpmPercent;
    }

    public int getKsCpmPercent() {
        return ksCpmPercent;
    }

    public int getTotalCpmLimit() {
        return totalCpmLimit;
    }

    public int getTtCpmPercent() {
        return ttCpmPercent;
    }

    /**
     * All five values must be above zero, so a single missing or zero entry, say a ksCpmPercent of
     * 0, makes the manager skip CPM tracking entirely.
     */
    public boolean isLimitConfigured() {
        return totalCpmLimit > 0
                && ttCpmPercent > 0
                && gdtCpmPercent > 0
                && bdCpmPercent > 0
                && ksCpmPercent > 0;
    }

    @Override
    public String toString() {
        return "NetworkCpmLimitData{" +
                "totalCpmLimit=" + totalCpmLimit +
                ", ttCpmPercent=" + ttCpmPercent +
                ", gdtCpmPercent=" + gdtCpmPercent +
                ", bdCpmPercent=" + bdCpmPercent +
                ", ksCpmPercent=" + ksCpmPercent +
                '}';
    }
}
