/*
 * Stand-in for the ad service's configuration (the maker's ad library, not served): it fetches the
 * remote config once at start from {@link #configUrl}, hands each block of a config to the handler
 * registered for its key and keeps the user CPM limit. Placements are the app's (from its host
 * callbacks); the stand-in reads no timings from the config, so those are unset (0).
 */
package adcore;

import android.os.Handler;
import android.os.Looper;

import ad.cpm.UserCpmLimitData;
import adhost.AdHostCallback;
import adslot.AdSlot;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import config.ConfigHandler;
import log.Logger;

import org.json.JSONObject;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    /** Where the remote config document is fetched from; null (the default): nothing is fetched. */
    public static String configUrl;

    private final List<ConfigHandler> handlers = new ArrayList<>();
    private UserCpmLimitData userCpmLimitData;
    private boolean fetched;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** One handler a key: a later one takes the key's blocks. */
    public void registerHandler(ConfigHandler handler) {
        handlers.removeIf(registered -> registered.getKey().equals(handler.getKey()));
        handlers.add(handler);
    }

    /** Gives each registered handler the block under its key; a missing block is not passed on. */
    public void applyConfig(JSONObject config) {
        for (ConfigHandler handler : handlers) {
            JSONObject block = config.optJSONObject(handler.getKey());
            if (block != null) {
                handler.handleConfig(true, block);
            }
        }
    }

    /**
     * Fetches the remote config once, off the main thread, and applies it on the main thread, so
     * after the handlers that the app registers as it starts.
     */
    void fetchOnce() {
        if (fetched || configUrl == null) {
            return;
        }
        fetched = true;
        String url = configUrl;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                new Handler(Looper.getMainLooper()).post(() -> applyConfig(config));
            } catch (Exception e) {
                Logger.w("AdConfig", "remote config not fetched from " + url, e);
            }
        }, "ad-config").start();
    }

    public void setUserCpmLimitData(UserCpmLimitData data) {
        userCpmLimitData = data;
    }

    public UserCpmLimitData getUserCpmLimitData() {
        return userCpmLimitData;
    }

    /**
     * The placement's settings, or null when the app's host callbacks are not registered or have
     * no such placement. It is on while the host allows the placement and the user is not ad-free.
     */
    public AdSlot getSlot(String adPos) {
        AdHostCallback host = AdRuntime.getInstance().getHost();
        if (host == null || !host.getAdGroups().containsKey(adPos)) {
            return null;
        }
        return new AdSlot(adPos, host.isAdAllowed(adPos) && !host.isAdFree());
    }

    /** How long the splash waits for its ad, in ms; 0 when not set. */
    public long getSplashTimeout() {
        return 0;
    }

    /** Whether splash ads may be kept for a later start; the loader keeps no cache. */
    public boolean isSplashCacheEnabled() {
        return false;
    }

    /** The least time between two splash interstitials, in seconds; 0 when not set. */
    public long getInterstitialIntervalSeconds() {
        return 0;
    }
}
