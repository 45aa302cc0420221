/*
 * A service that starts push only on test channels or test builds: it logs the push key, sets an
 * alias built from that key and starts the push helper. On any other build, creating the service
 * does nothing.
 */
package com.talrobex.scan.application.init;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import log.Logger;
import com.talrobex.scan.application.ScanApplication;

import push.PushHelper;

import pushconfig.PushConfigs;

import config.AppConfig;

public class UmengInitHelperService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (ScanApplication.isTestChannel()) {
            Logger.d("UmengPush", "try UmengInitHelperService init", AppConfig.getInstance().getPushKey());
            PushHelper.getInstance()
                    .setAlias(PushConfigs.build(AppConfig.getInstance().getPushKey()))
                    .start();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so no client can bind and the service only does work when it is started.
        return null;
    }
}
