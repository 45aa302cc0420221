/*
 * Stand-in for the maker's push library (a wrapper of Umeng push, which does not load here; see
 * com.umeng.message.PushAgent). There is no push server: it keeps the alias it was given and
 * whether push is running.
 */
package push;

import log.Logger;
import pushconfig.PushConfigs;

public final class PushHelper {
    private static final PushHelper INSTANCE = new PushHelper();

    private PushConfigs alias;
    private boolean started;

    private PushHelper() {
    }

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public PushHelper setAlias(PushConfigs alias) {
        this.alias = alias;
        return this;
    }

    public void start() {
        started = true;
        Logger.d("PushHelper", "push started, alias", alias);
    }

    public static void stop() {
        INSTANCE.started = false;
    }
}
