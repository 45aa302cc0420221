/*
 * Opens the feedback web page of FeedBackWebActivity with a URL whose query string carries app and
 * device details. buildIntent collects the values from AppConfig and Build and passes most of them
 * through encode. It stores the finished string under the url extra, with From set to 0.
 */
package com.talrobex.scan.business.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrobex.function.feed.FeedBackWebActivity;

import config.AppConfig;

import java.net.URLEncoder;

/**
 * 意见反馈
 */
public final class ScanFeedBackActivity extends FeedBackWebActivity {
    public static final FeedBackCompanion companion = new FeedBackCompanion();

    /**
     * @Description 意见反馈伴生对象
     */
    public static final class FeedBackCompanion {
        public FeedBackCompanion() {
        }

        public final String encode(String text) {
            // This URLEncoder overload uses the platform default charset. Spaces become + and
            // reserved characters become percent escapes, so a brand of "A B" is sent as A+B.
            return URLEncoder.encode(text);
        }

        public final Intent buildIntent(Context context) {
            Intent intent = new Intent(context, ScanFeedBackActivity.class);
            intent.putExtra("From", 0);
            String mid = ScanFeedBackActivity.companion.encode(AppConfig.thisDevice().mid());
            String m2 = AppConfig.thisDevice().m2();
            int appVersion = AppConfig.thisApp().versionCode();
            String pid = ScanFeedBackActivity.companion.encode(AppConfig.thisApp().channel());
            String os = ScanFeedBackActivity.companion.encode(Build.VERSION.RELEASE);
            String instDate = ScanFeedBackActivity.companion.encode("");
            String brand = ScanFeedBackActivity.companion.encode(AppConfig.thisDevice().brand());
            String model = AppConfig.thisDevice().model();
            // The appends fix the parameter order. For example, a versionCode of 12 adds
            // &appver=12.
            StringBuilder url = new StringBuilder().append("http://www1.vendor.example/service/wap.html?from=mznqlds&mid=").
                    append(mid).
                    append("&m2=" + m2).
                    append("&app=scan_aismy").
                    append("&appver=" + appVersion);
            // gpu, screen_resolution and cpu_hd each carry two literal double-quote characters as
            // their value.
            intent.putExtra("url", url.append("&pid=" + pid).
                    append("&os=" + os).
                    append("&instdate=" + instDate).
                    append("&brand=" + brand).
                    append("&model=" + ScanFeedBackActivity.companion.encode(model)).
                    append("&gpu=\"\"").
                    append("&screen_resolution=\"\"").
                    append("&cpu_hd=\"\"").toString());
            return intent;
        }
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        super.onSafeCreate(bundle);
    }
}
