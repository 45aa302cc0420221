/*
 * Shows the settings menu as a RecyclerView of string resource ids and routes each tap to a
 * screen. getMenuItems supplies the ids in display order, and SettingMenuAdapter renders them. The
 * adapter reports the tapped id through ItemClickHandler, which forwards it to onMenuItemClick.
 * That method opens feedback, the about page, the folder list, or one of four web pages in
 * BrowserActivity. The status bar is transparent, so the root is padded by its height to start
 * content below it.
 */
package com.talrobex.scan.business.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.common.BrowserActivity;
import com.talrobex.scan.databinding.ActivitySettingBinding;
import com.scan.aismy3cxifh329cdo.R;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.runtime.StatusBarHelper;

/**
 * @Description 设置
 */
public final class SettingActivity extends BaseFrameActivity {
    /**
     * The binding is inflated on first getBinding call with no locking, so it is read only from
     * the UI thread.
     */
    public final Lazy<ActivitySettingBinding> binding = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new Function0<ActivitySettingBinding>() {
                @Override
                public ActivitySettingBinding invoke() {
                    return ActivitySettingBinding.inflate(getLayoutInflater());
                }
            });

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A transparent status bar lets the layout show through behind it.
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(getBinding().getRoot());
        // Without this top padding, the title bar would sit under the transparent status bar.
        getBinding().getRoot().setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0);
        // Any title bar click goes back, whatever view or position it reports.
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
        RecyclerView recyclerView = getBinding().recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // ItemClickHandler wraps this activity so the adapter's Integer callback reaches
        // onMenuItemClick with the tapped row's id.
        recyclerView.setAdapter(new SettingMenuAdapter(this, getMenuItems(),
                new ItemClickHandler(this)));
    }

    /**
     * Row order follows this list. Each id is also the key onMenuItemClick switches on, so an id
     * added here needs a matching case to do anything.
     */
    public final List<Integer> getMenuItems() {
        return CollectionsKt.listOf(R.string.setting_user_agreement,
                R.string.setting_privacy_policy,
                R.string.setting_information_sharing_list,
                R.string.setting_personal_information_list,
                R.string.setting_push_service,
                R.string.setting_file_dir,
                R.string.setting_feedback,
                R.string.setting_version);
    }

    /**
     * nameRes is the clicked row's string resource id. setting_push_service has no case, so its
     * row opens nothing.
     */
    public final void onMenuItemClick(int nameRes) {
        // Case labels must be compile-time constants, which R fields of the app module are. For
        // example, tapping the setting_version row passes that id here and opens ActivityAboutUs.
        switch (nameRes) {
            case R.string.setting_feedback:
                startActivity(ScanFeedBackActivity.companion.buildIntent(this));
                break;
            case R.string.setting_version:
                startActivity(new Intent(this, ActivityAboutUs.class));
                break;
            case R.string.setting_file_dir:
                startActivity(new Intent(this, FileDirActivity.class));
                break;
            case R.string.setting_personal_information_list:
                // The four web rows differ only in the address passed to
                // BrowserActivity.createIntent.
                startActivity(BrowserActivity.createIntent("http://sjapi.vendor.example/cms/clear/aismy/page/app_sjqd.html"));
                break;
            case R.string.setting_privacy_policy:
                startActivity(BrowserActivity.createIntent("http://sjapi.vendor.example/cms/clear/aismy/page/cpxy.html"));
                break;
            case R.string.setting_user_agreement:
                startActivity(BrowserActivity.createIntent("http://sjapi.vendor.example/cms/clear/aismy/page/yhxy.html"));
                break;
            case R.string.setting_information_sharing_list:
                startActivity(BrowserActivity.createIntent("http://sjapi.vendor.example/cms/clear/aismy/page/app_gxqd.html"));
                break;
        }
    }

    public final ActivitySettingBinding getBinding() {
        return this.binding.getValue();
    }
}
