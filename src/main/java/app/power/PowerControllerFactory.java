/*
 * Creates a new power-saving controller on each call. It returns the MTK-specific controller when
 * MtkUtils reports an MTK device, and the generic controller otherwise.
 */
package app.power;

import android.content.Context;

import com.talrobex.newbattery.util.controler.BasePowerControler;
import com.talrobex.newbattery.util.controler.PowerControler_5_0;
import com.talrobex.newbattery.util.controler.PowerControler_MTK_Hight_4_2;

import app.battery.MtkUtils;

public class PowerControllerFactory {

    /**
     * 获取省电设备管理实例
     */
    public static BasePowerControler createController(Context context) {
        if (MtkUtils.isMtk(context)) {
            return new PowerControler_MTK_Hight_4_2(context);
        } else {
            return new PowerControler_5_0(context);
        }
    }
}
