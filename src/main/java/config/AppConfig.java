/*
 * Gathers fixed build constants and values that the Android system reports. Instance methods go
 * through the one INSTANCE from getInstance, while thisApp and thisDevice return a fresh holder on
 * every call. Nothing is cached, so each getter reflects the system's current answer. The app
 * label serves three uses: lock-screen text, storage folder name and app name.
 */
package config;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

import appcontext.AppContext;
import util.CryptoUtil;

/**
 * App and device information. Key, channel and version are the values the app hands to its SDK
 * builder at start-up; names and ids are read from the application at call time.
 */
public final class AppConfig {
    /**
     * Returned by getPushKey as the push service key.
     */
    private static final String APP_KEY = "com.scan.aismy3cxifh329cdo";
    private static final String CHANNEL = "baidu";
    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0";

    /**
     * Created when the class loads; it has no fields, so every instance method reads either
     * constants or the live application.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A new AppInfo on every call; it has no fields, so any two behave the same.
     */
    public static AppInfo thisApp() {
        return new AppInfo();
    }

    public static DeviceInfo thisDevice() {
        return new DeviceInfo();
    }

    public String getChannel() {
        return CHANNEL;
    }

    /**
     * This build is a release build, not a test build.
     */
    public boolean isTestBuild() {
        return false;
    }

    /**
     * The app key the push service knows this app by.
     */
    public String getPushKey() {
        return APP_KEY;
    }

    /**
     * The id this device is tagged with for push: the device id.
     */
    public String getPushToken() {
        // Builds a DeviceInfo and reads ANDROID_ID on every call.
        return thisDevice().mid();
    }

    /**
     * Text shown on the lock-screen page: the app's label.
     */
    public String getLockText() {
        return appLabel();
    }

    /**
     * Name of the app's folder under external storage: the app's label.
     */
    public String getAppDirName() {
        return appLabel();
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }

    public String getPackageName() {
        return AppContext.get().getPackageName();
    }

    /**
     * MD5 (lower-case hex) of the certificate this app is signed with, or "" when the package
     * carries no signature.
     */
    @SuppressWarnings("deprecation")
    public String getChecksum() {
        // Only the first signature is hashed, so a package signed with several certificates still
        // yields one value. Example: a single-certificate app returns the 32-character hex MD5 of
        // that certificate's encoded bytes.
        Application app = AppContext.get();
        Signature[] signatures;
        try {
            // Uses the older signatures flag, whose deprecation warning the annotation silences.
            signatures = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception maps to the same empty result as a missing signature.
            return "";
        }
        // Covers both a null array and an empty one before index 0 is read.
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        return CryptoUtil.md5Hex(signatures[0].toByteArray());
    }

    /**
     * There is no membership in this build: never VIP.
     */
    public boolean isVip() {
        // Fixed to false; together with isTrialVip and isPaidUser, every paid check reads false.
        return false;
    }

    public boolean isTrialVip() {
        return false;
    }

    public boolean isPaidUser() {
        return false;
    }

    /**
     * Loads the label from the application info on each call, so it follows the current locale's
     * resources.
     */
    private static String appLabel() {
        Application app = AppContext.get();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }


    /**
     * This app's identity.
     */
    public static final class AppInfo {
        /**
         * Returns the same constants as the outer class; AppInfo regroups them with the live name
         * and package.
         */
        public int versionCode() {
            return VERSION_CODE;
        }

        public String versionName() {
            return VERSION_NAME;
        }

        public String channel() {
            return CHANNEL;
        }

        public String appName() {
            return appLabel();
        }

        /**
         * Gives the same result as AppConfig.getPackageName.
         */
        public String packageName() {
            return AppContext.get().getPackageName();
        }
    }

    /**
     * This device's identity.
     */
    public static final class DeviceInfo {
        /**
         * The device id (Settings.Secure.ANDROID_ID), or "" when the system has none.
         */
        public String mid() {
            // ANDROID_ID is scoped per signing key and user since Android 8, so other apps on the
            // same device can see a different value.
            String id = Settings.Secure.getString(AppContext.get().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The null check means mid, m2 and getPushToken never return or hash null.
            return id == null ? "" : id;
        }

        /**
         * MD5 (lower-case hex) of {@link #mid()}, safe to put in a URL unencoded.
         */
        public String m2() {
            // The id's UTF-8 bytes are hashed, so the same id always gives the same result across
            // runs.
            return CryptoUtil.md5Hex(mid().getBytes(StandardCharsets.UTF_8));
        }

        public String brand() {
            // Build fields are fixed for the device's system build and read without any call into
            // the system.
            return Build.BRAND;
        }

        public String model() {
            return Build.MODEL;
        }
    }
}
