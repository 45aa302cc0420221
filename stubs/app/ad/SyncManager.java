/*
 * Stand-in for the periodic remote sync the update manager starts every 30 minutes. What the app
 * syncs, and from where, is not in the tree; this stand-in only logs the request.
 */
package app.ad;

import log.Logger;

public final class SyncManager {
    private SyncManager() {
    }

    public static void syncNow() {
        Logger.d("SyncManager", "sync requested");
    }
}
