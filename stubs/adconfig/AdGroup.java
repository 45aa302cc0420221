/*
 * Stand-in for the ad service's placement config (the maker's ad library, not served): the ad types
 * a placement loads, in order.
 */
package adconfig;

import java.util.List;

public final class AdGroup {
    public static final class Entry {
        public final String type;
        public final int count;

        public Entry(String type, int count) {
            this.type = type;
            this.count = count;
        }
    }

    public final int debugFlag;
    public final List<Entry> entries;
    public final int strategy;

    public AdGroup(int debugFlag, List<Entry> entries, int strategy) {
        this.debugFlag = debugFlag;
        this.entries = entries;
        this.strategy = strategy;
    }
}
