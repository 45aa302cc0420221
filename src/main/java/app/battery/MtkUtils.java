/*
 * Decides from Build fields whether the device has this chip family: on API 31+ it checks the
 * reported SoC maker, otherwise the hardware name.
 */
package app.battery;

import android.content.Context;
import android.os.Build;

/**
 * Tells MediaTek devices apart: their hardware name is "mt" plus the chip number (mt6765,
 * MT6833), and from Android 12 the SoC maker is reported as "Mediatek".
 */
public final class MtkUtils {
    private MtkUtils() {
    }

    public static boolean isMtk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && "mediatek".equalsIgnoreCase(Build.SOC_MANUFACTURER)) {
            return true;
        }
        // Lower-casing lets "MT6833" match, and "mtk" fails because no digit follows "mt".
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().matches("mt\\d+.*");
    }
}
