/*
 * Stand-in for the maker's push library (see push.PushHelper): the tags this device is known by to
 * the push service. There is no push server: committed tags are kept here.
 */
package push;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final Set<String> tags = new LinkedHashSet<>();
    private String[] pending = new String[0];

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushManager setTags(String[] tags) {
        pending = tags;
        return this;
    }

    public void commit() {
        tags.addAll(Arrays.asList(pending));
    }
}
