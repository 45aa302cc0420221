/*
 * Stand-in for the maker's app monitor (not served): its clean-up when the app is in the
 * background. The app runs in one process here and the stand-ins hold nothing to free, so it only
 * logs the request.
 */
package monitor;

import log.Logger;

public final class ProcessCleaner {
    private static final ProcessCleaner INSTANCE = new ProcessCleaner();

    public static ProcessCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        Logger.d("ProcessCleaner", "clean in background");
    }
}
