/*
 * Checks the daily per-network cpm cap through NetworkCpmManager. Ads with a network id and an
 * ecpm are reported to onAdShow, and the limit comes from a JSON config. Shields reach both the
 * listener registered on AdRuntime and the enabled state in AdSdkManager. Day state lives in the
 * network_cpm_file preferences, which the test edits to start a new day.
 */
package ad.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import adcore.AdConfig;
import adcore.AdRuntime;
import admodel.AdData;
import prefs.PrefsStore;
import sdk.AdSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkCpmManagerTest {
    private final NetworkCpmManager manager = NetworkCpmManager.getInstance();

    private void show(int sdk, int cpm) {
        AdData ad = new AdData(sdk);
        ad.setEcpm(cpm);
        manager.onAdShow(ad);
        // Idling the main looper after each report lets anything the manager posted run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkOverItsShareIsShieldedOncePerDay() throws Exception {
        List<Integer> shielded = new ArrayList<>();
        AdRuntime.getInstance().setShieldListener(shielded::add);
        // A total of 1 means 1000 cpm; past it, a network with half the earnings or more is shielded.
        // The block reaches the handler the app registered at start.
        AdConfig.getInstance().applyConfig(new JSONObject("{\"networkCpmLimit\":"
                + "{\"total_cpm_limit\":1,\"tt_cpm_percent\":50,\"gdt_cpm_percent\":50,\"bd_cpm_percent\":50,\"ks_cpm_percent\":50}}"));

        // 600 is under the 1000 cap, so nothing is shielded yet.
        show(2, 600);
        assertTrue(shielded.isEmpty());
        show(2, 600);
        show(2, 100);
        // After 600, 600 and 100, network 2 holds all 1300 of the total, past 1000 and over its 50
        // percent. It is shielded only once, though shows go on, and network 1 stays enabled.
        assertEquals(List.of(2), shielded);
        assertFalse(AdSdkManager.getInstance().isSdkEnabled(2));
        assertTrue(AdSdkManager.getInstance().isSdkEnabled(1));

        // The next day starts from nothing: yesterday's shield neither lingers nor blocks today's.
        PrefsStore.putString("date_of_data", "2000-01-01", "network_cpm_file");
        // Setting date_of_data to a past day makes this report start a new day, which clears the
        // stored shields.
        show(1, 100);
        assertEquals(0, PrefsStore.getInt("sp_shield_sdks", 0, "network_cpm_file"));
        show(2, 1000);
        // On the fresh day, network 2 has 1000 of 1100, past the cap and above half, so it is
        // shielded again and the listener hears it a second time.
        assertEquals(List.of(2, 2), shielded);
        assertEquals(0x100, PrefsStore.getInt("sp_shield_sdks", 0, "network_cpm_file"));
    }
}
