/*
 * Stand-in for the ad service's ad object (the maker's ad library, not served): one ad of one
 * network, with its placement, the network's name and source id it was loaded from, its route (0
 * the first, 1 the second), what it earned and whether a page marked it used. What happens to it
 * once handed out goes to the loader that handed it out.
 */
package admodel;

public class AdData {
    /** Receives what happens to a handed-out ad; a page's own listener takes what it needs. */
    public interface Events {
        default void onShow(AdData ad) {
        }

        default void onClick(AdData ad) {
        }

        default void onClose(AdData ad) {
        }

        default void onReward(AdData ad) {
        }

        default void onVideoComplete(AdData ad) {
        }
    }

    private final int platform;
    private String adPos = "";
    private String adType = "";
    private String codeId = "";
    private String source = "";
    private int status;
    private boolean used;
    private int ecpm;
    private Object adObject;
    private Events events;
    private Events interaction;

    public AdData(int platform) {
        this.platform = platform;
    }

    /** The network: 1 Pangle, 2 GDT, 3 Baidu, 4 Kuaishou. */
    public int getSdk() {
        return platform;
    }

    public int getCpm() {
        return ecpm;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setBidding(boolean bidding) {
        // Placeholder ads take part in no bidding.
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public String getAdPos() {
        return adPos;
    }

    public String getAdType() {
        return adType;
    }

    public int getStatus() {
        return status;
    }

    /** The source id this ad was loaded from. */
    public String getCodeId() {
        return codeId;
    }

    /** The network's name, e.g. "gdt". */
    public String getSource() {
        return source;
    }

    public void markUsed() {
        used = true;
    }

    /** The label of this ad's shows in the hierarchy report: placement, type and network. */
    public String getShowHierarchy() {
        return adPos + "_" + adType + "_" + platform + "_show";
    }

    public String getClickHierarchy() {
        return adPos + "_" + adType + "_" + platform + "_click";
    }

    /** The id a network's download report is signed with: the ad's placement and type. */
    public String getSignId() {
        return adPos + "_" + adType;
    }

    /** Called by the loader that hands the ad out. */
    public void handOut(String adPos, String adType, String codeId, String source, int status, Events events) {
        this.adPos = adPos;
        this.adType = adType;
        this.codeId = codeId;
        this.source = source;
        this.status = status;
        this.events = events;
    }

    /** Also tells [listener], the page's own, what happens to this ad. */
    protected void setInteraction(Events listener) {
        interaction = listener;
    }

    public void onAdShow() {
        if (events != null) {
            events.onShow(this);
        }
        if (interaction != null) {
            interaction.onShow(this);
        }
    }

    public void onAdClick() {
        if (events != null) {
            events.onClick(this);
        }
        if (interaction != null) {
            interaction.onClick(this);
        }
    }

    public void onAdClose() {
        if (events != null) {
            events.onClose(this);
        }
        if (interaction != null) {
            interaction.onClose(this);
        }
    }

    protected void onAdReward() {
        if (events != null) {
            events.onReward(this);
        }
        if (interaction != null) {
            interaction.onReward(this);
        }
    }

    protected void onAdVideoComplete() {
        if (events != null) {
            events.onVideoComplete(this);
        }
        if (interaction != null) {
            interaction.onVideoComplete(this);
        }
    }

    /** Stops reporting; a network's ad also frees what it holds. */
    public void destroy() {
        events = null;
    }
}
