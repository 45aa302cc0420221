/*
 * Stand-in for the ad service's source id (the maker's ad library, not served): a network and its
 * id for one ad type.
 */
package adconfig;

public final class AdSourceId {
    public final int platform;
    public final String id;

    public AdSourceId(int platform, String id) {
        this.platform = platform;
        this.id = id;
    }
}
