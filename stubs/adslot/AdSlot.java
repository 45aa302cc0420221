/*
 * Stand-in for the ad service's placement settings (the maker's ad library, not served): whether a
 * placement may show ads.
 */
package adslot;

public final class AdSlot {
    private final String adPos;
    private final boolean enabled;

    public AdSlot(String adPos, boolean enabled) {
        this.adPos = adPos;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return adPos + (enabled ? " on" : " off");
    }
}
