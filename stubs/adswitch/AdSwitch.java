/*
 * Stand-in for the ad service's remote ad switches (the maker's ad library, not served): with no
 * remote config, every ad group is switched on.
 */
package adswitch;

public final class AdSwitch {
    private AdSwitch() {
    }

    public static boolean isOpen(String adGroup) {
        return true;
    }
}
