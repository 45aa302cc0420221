/*
 * Hosts the home screen: it builds two or three fragment pages in a ViewPager2, depending on
 * whether the ad config has count menu entries, and labels each tab to match. Each page change
 * asks a tab switch ad manager to load an ad. Back presses go through an exit interstitial: a
 * press outside the two-second window tries to show it, and dismissing it finishes the activity,
 * while a second press inside the window leaves directly. noScanCount is set in setupTabs before
 * the adapter, page callback and tab mediator are attached, because all three depend on it.
 */
package com.talrobex.scan.business.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.scan.business.bdapi.data.CountMenuBean;
import com.talrobex.scan.business.bdapi.data.CountMenuItemBean;
import com.talrobex.scan.business.home.fragment.AIMeituFragment;
import com.talrobex.scan.business.home.fragment.IdentifyFragment;
import com.talrobex.scan.business.home.fragment.ScanCountFragment;
import com.talrobex.scan.business.util.CommonViewPager2Adapter;
import com.talrobex.scan.databinding.ActivityMainBinding;
import com.talrobex.scan.databinding.LayoutMainTabBinding;
import com.scan.app.R;

import app.ad.helper.InterstitialAdHelper;
import analytics.AnalyticsTracker;
import appcontext.AppContext;
import config.AppConfig;
import app.ad.AdConfigHolder;
import app.dialog.RequestPermissionDialog;
import recognition.RecognitionStore;
import startup.StartupTasks;
import app.runtime.StatusBarHelper;
import toast.ToastUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends BaseFrameActivity {
    /**
     * Its createIntent builds an intent for this screen from the application context.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Window in milliseconds in which a second back press skips the exit ad.
     */
    public final int backPressIntervalMs = 2000;
    /**
     * Wall clock time of the last press that showed the hint; 0 at start, so the first press
     * always falls outside the window.
     */
    public long lastBackPressTime;
    /**
     * Pages handed to the adapter; setupTabs replaces the list before the adapter is built.
     */
    public List<Fragment> fragments;
    public final Lazy<ActivityMainBinding> binding;
    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    public final ActivityResultLauncher<String> phonePermissionLauncher;
    /**
     * Set only by showPhonePermissionDialog; stays null otherwise, which dismissPermissionDialog
     * checks.
     */
    public RequestPermissionDialog permissionDialog;
    /**
     * Created on the first page change; creation also registers it as a lifecycle observer.
     */
    public final Lazy<TabSwitchAdManager> tabSwitchAdManager;
    public final Lazy<InterstitialAdHelper> exitAd;
    /**
     * True for the two-tab layout without the scan count page.
     */
    public boolean noScanCount;

    public MainActivity() {
        // NONE mode takes no lock, so the binding must only be reached from the main thread.
        this.binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ActivityMainBinding>() {
            @Override
            public ActivityMainBinding invoke() {
                return ActivityMainBinding.inflate(MainActivity.this.getLayoutInflater());
            }
        });
        this.fragments = new ArrayList<>();
        this.phonePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // The dialog is dismissed whether or not the permission was granted.
                    MainActivity.dismissPermissionDialog(MainActivity.this, result);
                }
            });
        this.tabSwitchAdManager = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<TabSwitchAdManager>() {
            @Override
            public TabSwitchAdManager invoke() {
                TabSwitchAdManager manager = new TabSwitchAdManager(MainActivity.this);
                // A newly added observer is brought up to the current lifecycle state, so if the
                // activity is already resumed, onResume runs at once and sets resumed.
                MainActivity.this.getLifecycle().addObserver(manager);
                return manager;
            }
        });
        this.exitAd = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<InterstitialAdHelper>() {
            @Override
            public InterstitialAdHelper invoke() {
                InterstitialAdHelper helper = new InterstitialAdHelper(MainActivity.this, "main_exit_interstitial", false, "mainExitAd");
                // Dismissing the exit ad finishes the activity, so a shown exit ad ends the screen
                // when it closes.
                helper.setOnDismiss(new FinishActivityAction(MainActivity.this));
                helper.setOnShow(QuitAdShowLogger.INSTANCE);
                helper.setOnAdResult(QuitAdClickLogger.INSTANCE);
                return helper;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: the ad fails to show at 10000 ms, so lastBackPressTime becomes 10000 and the
        // hint appears; a press at 11500 gives 1500 < 2000 and exits through super.
        long now = System.currentTimeMillis();
        if (now - this.lastBackPressTime < this.backPressIntervalMs) {
            super.onBackPressed();
        } else {
            // Every press outside the window is logged before the ad is tried.
            AnalyticsTracker.getInstance().track("quit_ad", "quit");
            // lastBackPressTime is updated only when no ad showed; a shown ad finishes the
            // activity through its dismiss handler.
            if (!this.getExitAd().tryShow()) {
                this.lastBackPressTime = now;
                ToastUtil.show(this.getString(R.string.quit_hint));
            }
        }
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        super.onSafeCreate(bundle);
        // First access inflates the binding here, and setupTabs relies on its views.
        this.setContentView(this.getBinding().getRoot());
        this.setupTabs();
        RecognitionStore.INSTANCE.clear();
        StartupTasks.INSTANCE.run();
        // Creating and loading the exit ad at startup lets a later back press show it without
        // waiting.
        this.loadExitAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the exit ad, which loadExitAd already created in onSafeCreate.
        this.getExitAd().destroy();
    }

    public final void setupTabs() {
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        this.getBinding().getRoot().setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0);
        // A missing config or a null result list gives the two-tab layout.
        CountMenuBean countMenuBean = AdConfigHolder.INSTANCE.getCountMenu();
        if (countMenuBean == null || countMenuBean.getResults() == null) {
            this.fragments = CollectionsKt.arrayListOf(new Fragment[]{new IdentifyFragment(), new AIMeituFragment()});
            this.noScanCount = true;
        } else {
            // Reads the holder again; the non-null result list was checked just above.
            List<CountMenuItemBean> list = AdConfigHolder.INSTANCE.getCountMenu().getResults();
            if (list.isEmpty()) {
                this.fragments = CollectionsKt.arrayListOf(new Fragment[]{new IdentifyFragment(), new AIMeituFragment()});
                this.noScanCount = true;
            } else {
                this.fragments = CollectionsKt.arrayListOf(
                    new Fragment[]{new IdentifyFragment(), new ScanCountFragment(), new AIMeituFragment()});
                this.noScanCount = false;
            }
        }
        ViewPager2 viewPager = this.getBinding().viewPager;
        // Swiping is disabled, so pages change only when a tab is tapped.
        viewPager.setUserInputEnabled(false);
        // A limit of 3 keeps every page, up to three, alive offscreen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CommonViewPager2Adapter(this.getSupportFragmentManager(), this.getLifecycle(), this.fragments));
        this.getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Called on every selection; requestLoad applies its own interval, count and
                // in-flight checks.
                getTabSwitchAdManager().requestLoad();
                // noScanCount is true for two tabs. The header enters scan count mode only at
                // position 1 of the three-tab layout.
                if (noScanCount) {
                    getBinding().headerView.setScanCountFragment(false);
                } else if (position != 0) {
                    if (position != 1) {
                        getBinding().headerView.setScanCountFragment(false);
                    } else {
                        getBinding().headerView.setScanCountFragment(true);
                    }
                } else {
                    getBinding().headerView.setScanCountFragment(false);
                }
            }
        });
        // Arguments are autoRefresh true and smoothScroll false; attach creates one tab per page
        // and styles it through configureTab.
        new TabLayoutMediator(this.getBinding().tabLayout, this.getBinding().viewPager, true, false,
            (tab, position) -> MainActivity.configureTab(this, tab, position)).attach();
        this.showPhonePermissionDialog();
    }

    public final void loadExitAd() {
        getExitAd().load();
    }

    /**
     * The dialog is built only in test mode or on the named channel, and only while
     * READ_PHONE_STATE is not granted.
     */
    public final void showPhonePermissionDialog() {
        // Channel names are compared exactly with equals, so a null channel matches nothing.
        if (AppConfig.getInstance().isTestBuild() || "ruirui".equals(
            AppConfig.getInstance().getChannel())) {
            // Nothing is built when the permission is already granted, and permissionDialog stays
            // null.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                String title = this.getString(R.string.phone_permission_title);
                String content = this.getString(R.string.phone_permission_desc);
                this.permissionDialog = new RequestPermissionDialog(this, title, content, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Confirming launches the phone-state permission request, and its result
                        // dismisses this dialog.
                        phonePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE);
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    /**
     * First call inflates the binding; later calls return the same instance.
     */
    public final ActivityMainBinding getBinding() {
        return this.binding.getValue();
    }

    public final TabSwitchAdManager getTabSwitchAdManager() {
        return this.tabSwitchAdManager.getValue();
    }

    /**
     * First call creates the helper with its callbacks; onDestroy calling this creates one if none
     * exists yet.
     */
    public final InterstitialAdHelper getExitAd() {
        return this.exitAd.getValue();
    }

    public static final class Companion {
        public Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        public final Intent createIntent() {
            return new Intent(AppContext.get(), MainActivity.class);
        }
    }

    /**
     * Mapping: in the two-tab layout, 0 is photograph and any other position is meitu; in the
     * three-tab layout, 0 is photograph, 1 is scan count and the rest is meitu. Each call inflates
     * a fresh tab view.
     */
    public static void configureTab(MainActivity activity, TabLayout.Tab tab, int position) {
        if (activity.noScanCount) {
            if (position == 0) {
                LayoutMainTabBinding tabBinding = LayoutMainTabBinding.inflate(activity.getLayoutInflater());
                tabBinding.tabTitle.setText(R.string.main_tab_photograph);
                tabBinding.tabIcon.setImageResource(R.drawable.main_tab_photograph);
                tab.setCustomView(tabBinding.getRoot());
                return;
            }
            LayoutMainTabBinding tabBinding = LayoutMainTabBinding.inflate(activity.getLayoutInflater());
            tabBinding.tabTitle.setText(R.string.main_tab_ai_meitu);
            tabBinding.tabIcon.setImageResource(R.drawable.main_tab_meitu);
            tab.setCustomView(tabBinding.getRoot());
        } else {
            if (position != 0) {
                if (position == 1) {
                    LayoutMainTabBinding tabBinding = LayoutMainTabBinding.inflate(activity.getLayoutInflater());
                    tabBinding.tabTitle.setText(R.string.main_tab_scan_count);
                    tabBinding.tabIcon.setImageResource(R.drawable.main_tab_count);
                    tab.setCustomView(tabBinding.getRoot());
                    return;
                }
                LayoutMainTabBinding tabBinding = LayoutMainTabBinding.inflate(activity.getLayoutInflater());
                tabBinding.tabTitle.setText(R.string.main_tab_ai_meitu);
                tabBinding.tabIcon.setImageResource(R.drawable.main_tab_meitu);
                tab.setCustomView(tabBinding.getRoot());
                return;
            }
            LayoutMainTabBinding tabBinding = LayoutMainTabBinding.inflate(activity.getLayoutInflater());
            tabBinding.tabTitle.setText(R.string.main_tab_photograph);
            tabBinding.tabIcon.setImageResource(R.drawable.main_tab_photograph);
            tab.setCustomView(tabBinding.getRoot());
        }
    }

    /**
     * Static helper used by the launcher callback; isGranted does not change what happens.
     */
    public static void dismissPermissionDialog(MainActivity activity, Boolean isGranted) {
        RequestPermissionDialog dialog = activity.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
