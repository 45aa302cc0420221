/*
 * Stand-in for the ad service's ad object (the maker's ad library, not served): one loaded ad of
 * one network, with what it earned.
 */
package admodel;

public class AdData {
    private final int sdk;
    private final int cpm;

    public AdData(int sdk, int cpm) {
        this.sdk = sdk;
        this.cpm = cpm;
    }

    /** The network: 1 Pangle, 2 GDT, 3 Baidu, 4 Kuaishou. */
    public int getSdk() {
        return sdk;
    }

    public int getCpm() {
        return cpm;
    }
}
