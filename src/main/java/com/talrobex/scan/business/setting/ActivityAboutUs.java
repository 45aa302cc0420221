/*
 * Shows the about screen. The title bar click goes back, and a text line shows the app name and
 * version name from AppConfig, formatted through the app_name_version string.
 */
package com.talrobex.scan.business.setting;

import android.os.Bundle;
import android.view.View;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.databinding.ActivityAboutUsBinding;
import com.scan.aismy3cxifh329cdo.R;

import config.AppConfig;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * @Description 关于我们
 */
public final class ActivityAboutUs extends BaseFrameActivity {
    /**
     * The binding is inflated on the first getBinding call. NONE skips locking, so the binding
     * must only be read from one thread, here the UI thread in lifecycle callbacks.
     */
    public final Lazy<ActivityAboutUsBinding> binding = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new Function0<ActivityAboutUsBinding>() {
                @Override
                public ActivityAboutUsBinding invoke() {
                    return ActivityAboutUsBinding.inflate(getLayoutInflater());
                }
            });

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Any click on the title bar goes back, whatever view or position it reports.
        getBinding().titleBar.setClickListener(new Function2() {

            @Override
            public Object invoke(Object view, Object position) {
                invoke((View) view, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            private void invoke(View view, int position) {
                onBackPressed();
            }
        });
        // The two AppConfig values fill the placeholders of app_name_version in that order, name
        // first and version second.
        getBinding().tvVersion.setText(getString(R.string.app_name_version, AppConfig.thisApp().appName(), AppConfig.thisApp().versionName()));
    }

    public final ActivityAboutUsBinding getBinding() {
        return this.binding.getValue();
    }
}
