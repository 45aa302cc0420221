/*
 * Stand-in for the ad service's network switchboard (the maker's ad library, not served): which ad
 * networks (1 Pangle, 2 GDT, 3 Baidu, 4 Kuaishou) may still serve ads.
 */
package sdk;

import java.util.HashSet;
import java.util.Set;

public final class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private final Set<Integer> disabled = new HashSet<>();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void disableSdk(int sdk) {
        disabled.add(sdk);
    }

    public synchronized boolean isSdkEnabled(int sdk) {
        return !disabled.contains(sdk);
    }
}
