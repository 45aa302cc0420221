/*
 * Stand-in for the ad service's price settings (the maker's ad library, not served): the latest
 * price per network for the primary and the secondary table.
 */
package addata;

import android.util.SparseArray;

public final class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();

    private SparseArray<Integer> primaryPrices = new SparseArray<>();
    private SparseArray<Integer> secondaryPrices = new SparseArray<>();

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public boolean isPrimaryPriceEnabled() {
        return true;
    }

    public boolean isSecondaryPriceEnabled() {
        return true;
    }

    public void setPrimaryPrices(SparseArray<Integer> prices) {
        primaryPrices = prices;
    }

    public void setSecondaryPrices(SparseArray<Integer> prices) {
        secondaryPrices = prices;
    }
}
