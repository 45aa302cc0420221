/*
 * Checks that createController picks its class from Build.HARDWARE. With Robolectric's default
 * value it returns PowerControler_5_0, and with the value set below it returns
 * PowerControler_MTK_Hight_4_2.
 */
package app.power;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.talrobex.newbattery.util.controler.PowerControler_5_0;
import com.talrobex.newbattery.util.controler.PowerControler_MTK_Hight_4_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PowerControllerFactoryTest {
    @Test
    public void mediaTekDevicesGetTheMtkControllerOthersThe50One() {
        assertTrue(PowerControllerFactory.createController(RuntimeEnvironment.getApplication()) instanceof PowerControler_5_0);

        // HARDWARE is a static final field, so the second call can only see a new value set by
        // reflection.
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "mt6765");
        assertTrue(PowerControllerFactory.createController(RuntimeEnvironment.getApplication()) instanceof PowerControler_MTK_Hight_4_2);
    }
}
