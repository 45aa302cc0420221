/*
 * Drives the splash screen on top of the base activity's privacy flow: it supplies the consent
 * dialog and its three web pages, starts SDKs once consent is given, and then loads a splash ad.
 * When the ad layout is shown, a progress bar runs for about 1.5 seconds, then rootView is
 * revealed and the ad loader starts with a timeout posted. A first-route ad is shown at once if
 * the activity is resumed, otherwise it is kept until onResume; a second-route ad is kept as a
 * backup, or cached if the activity has already finished. The flags canJump and resumed decide
 * whether a failure, click or skip leads straight to the next page or waits for the next onResume.
 */
package com.talrobex.scan.business.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.init.AppInitializer;
import app.runtime.ServiceStarter;
import app.runtime.StatusBarHelper;

import log.Logger;

import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.ad.cache.AdCacheManager;
import com.talrobex.function.msa.OaidHelper;
import com.talrobex.function.splash.BaseSplashActivity;
import com.talrobex.function.splash.SplashPrivacy;
import com.talrobex.scan.application.ScanApplication;
import com.talrobex.scan.application.init.UmengInitHelperService;
import com.talrobex.scan.business.home.MainActivity;
import com.talrobex.scan.common.BrowserActivity;
import com.talrobex.scan.databinding.LayoutSplashLoadingBinding;
import com.scan.aismy3cxifh329cdo.R;

import adreport.AdReporter;

import adclick.AdClickHelper;

import appcontext.AppContext;

import analytics.AnalyticsTracker;

import common.TagUtils;
import common.TaskExecutor;

import adslot.AdSlot;

import adcore.AdConfig;
import admodel.AdData;
import admodel.SplashAd;
import config.AppConfig;

import prefs.PrefsStore;

import thread.HandlerUtil;

import adcallback.LoadCallback;
import adlistener.ShowListener;

import push.PushManager;

public class SplashActivity extends BaseSplashActivity {
    /**
     * Container the ads are shown in; set by loadSplashAd and used by showAd.
     */
    public ViewGroup adContainer;
    /**
     * Frame that holds the loading layout until an ad reports that it is shown.
     */
    public FrameLayout adFrame;
    /**
     * Set when the flow may leave: after a first-route load error, an ad click, or a skip with no
     * backup ad. onResume jumps when it is set and no ad is pending.
     */
    public boolean canJump = false;
    public boolean pushInitialized = false;
    /**
     * True when SDK init found a cached splash ad and the splash cache is enabled.
     */
    public boolean cacheShown = false;
    public boolean adLoadedFlag = false;
    public ImageView splashBg;
    public View rootView;

    /**
     * firstAd holds a first-route ad loaded while not resumed; secondAd holds the second-route
     * backup. Each is cleared when its ad is shown.
     */
    public AdData firstAd;
    public AdData secondAd;
    /**
     * resumed is true between onResume and onStop and gates every immediate show or jump;
     * resumedOnce stays true after the first onResume.
     */
    public boolean resumed = false;
    public boolean resumedOnce = false;
    public LayoutSplashLoadingBinding loadingBinding;
    public SplashProgress progress;
    public AdBridgeLoader adLoader;

    @Override
    public void onSplashCreate(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarMode(this, 0);

        IntentFilter intentFilter = new IntentFilter("task_to_back_action");
        // Registered before the base create runs and unregistered in onDestroy;
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, backReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onSplashCreate(savedInstanceState);
    }

    /**
     * Configures the consent flow: style 1, PrivacyDialog as the dialog class, and three actions
     * that each open a page in BrowserActivity. The privacy and agreement actions also record an
     * analytics click.
     */
    @Override
    public void applyPrivacyInfo(SplashPrivacy.IntentAction.Builder builder) {
        Logger.d("fzp", "applyPrivacyInfo");
        builder.setStyle(1)
                .setPrivacyAction((s) -> openPrivacyPolicy(s))
                .setAgreementAction((s) -> openUserAgreement(s))
                .setInfoListAction((s) -> openAppUpdateAgreement(s))
                .setDialogClass(PrivacyDialog.class);
    }

    /**
     * Each open method returns null because the builder's actions are Void-to-Void callbacks.
     */
    private Void openAppUpdateAgreement(Void s) {
        startActivity(BrowserActivity.createIntent("http://docs.example/cms/clear/aismy/page/app_gxqd.html"));
        return null;
    }

    private Void openPrivacyPolicy(Void s) {
        AnalyticsTracker.getInstance().track("privacy", "splash_yszc_click");
        startActivity(BrowserActivity.createIntent("http://docs.example/cms/clear/aismy/page/cpxy.html"));
        return null;
    }

    private Void openUserAgreement(Void s) {
        AnalyticsTracker.getInstance().track("privacy", "splash_yhxy_click");
        startActivity(BrowserActivity.createIntent("http://docs.example/cms/clear/aismy/page/yhxy.html"));
        return null;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public int getBottomLogoRes() {
        return R.drawable.splash_bottom;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void prepareSplash() {

    }

    @Override
    public boolean skipAd() {
        return false;
    }


    /**
     * 显示Splash广告布局时机
     */
    @Override
    public void showSplashAd(ViewGroup container) {
        Logger.d("fzp", "showSplashAd");
        // The loading layout is attached to adFrame and stays there until an ad's onShow removes
        // it.
        loadingBinding = LayoutSplashLoadingBinding.inflate(getLayoutInflater(), adFrame, true);
        progress = new SplashProgress(new SplashProgress.ProgressListener() {
            private void startAd(ViewGroup container) {
                // Skips the load if the activity has finished during the delay.
                if (isActivityFinished()) {
                    return;
                }
                // rootView was hidden in setContentView and is revealed only here, just before
                // loading.
                rootView.setVisibility(View.VISIBLE);
                loadSplashAd(container);
            }

            @Override
            public void onProgress(int progress) {
                // Converts the percent to a fraction and only moves forward: 30 becomes 0.3, which
                // is applied only if the bar is below 0.3.
                float progressF = progress / 100f;
                if (loadingBinding.progressView.getProgress() < progressF) {
                    loadingBinding.progressView.setProgress(progressF);
                }
            }

            @Override
            public void success() {
                // This adds 500 ms after the 100% step, so the ad load begins about two seconds
                // after the progress starts.
                HandlerUtil.postDelayed(() -> {
                    startAd(container);
                }, 500L);
            }

        });
        progress.start();
    }

    @Override
    public void onSplashPageShowed() {
        super.onSplashPageShowed();
        PrefsStore.put("splash_page_showed", true, "app");
    }

    @Override
    public void toNextPage(long delay) {
        Logger.d("splash_page", "toNextPage");
        super.toNextPage(delay);
    }

    @Override
    public boolean needCheckPermission() {
        return false;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void onPermissionResult(int requestCode, int result) {

    }

    @Override
    public void initPush() {

        // pushInitialized limits push init to once per activity instance.
        if (pushInitialized) {
            return;
        }
        pushInitialized = true;
        // Only the test channel sets push tags built from the push token; every channel starts the
        // init service.
        if (ScanApplication.isTestChannel()) {
            Logger.d("UmengPush", "try Splash init", AppConfig.getInstance().getPushToken());
            PushManager.getInstance().setTags(TagUtils.build(AppConfig.getInstance().getPushToken()))
                    .commit();
        }

        ServiceStarter.startServiceSafely(new Intent(AppContext.get(), UmengInitHelperService.class));
    }

    @Override
    public void initSdkAfterPrivacy() {
        // Runs once consent is given; OAID init goes to the IO executor, so it stays off the
        // calling thread.
        AppInitializer.initSdks(getApplication(), true);
        AppInitializer.initDaemon(true);
        TaskExecutor.io.execute(() -> initOaid());

        // cacheShown needs both a cached splash ad and the cache switch turned on.
        if (AdCacheManager.getInstance().hasCache("splash") && AdConfig.getInstance().isSplashCacheEnabled()) {
            cacheShown = true;
        }
        AnalyticsTracker.getInstance().track("splash", "splash_show");
    }

    @Override
    public void jumpActivity() {
        Logger.d("splash_page", "jumpActivity");
        // Guards against a second jump after the activity has already finished.
        if (isActivityFinished()) {
            return;
        }
        jumpNextActivity();
        finish();

    }

    // 跳转到main activity
    @Override
    public void jumpNextActivity() {
        boolean isStartFromPush = getIntent().getBooleanExtra(BaseSplashActivity.EXTRA_START_FROM_APP, false);
        Logger.d("splash_page", "jumpNextActivity：" + isStartFromPush);
        if (isStartFromPush) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void delayJump() {
        HandlerUtil.postDelayed(timeoutRunnable, 2000L);
    }

    public final void loadSplashAd(ViewGroup container) {
        adContainer = container;
        AdSlot adSlot = AdConfig.getInstance().getSlot("app_start_splash");
        // With no enabled slot nothing is loaded, and timeoutRunnable fires after 2 seconds.
        if (adSlot == null || !adSlot.isEnabled()) {
            HandlerUtil.postDelayed(timeoutRunnable, 2000L);
            return;
        }
        // The configured timeout is used when positive; for example, 3000 posts timeoutRunnable
        // after 3 seconds. Zero or less falls back to 6 seconds. A load success or error removes
        // it.
        long timeout = AdConfig.getInstance().getSplashTimeout();
        if (timeout > 0L) {
            HandlerUtil.postDelayed(timeoutRunnable, timeout);
        } else {
            // 设置默认超时时间
            HandlerUtil.postDelayed(timeoutRunnable, 6000L);
        }
        splashLayout.setShouldStealEvent(false);
        // Preload and cache are off for the live load; the only caching here is of a second-route
        // ad that arrives after the activity has finished.
        adLoader = new AdBridgeLoader.Builder()
                .setActivity(this)
                .setLifecycleOwner(this)
                .setAdPos("app_start_splash")
                .enablePreload(false)
                .enableCache(false)
                .setContainer(container)
                .setAdTypes(new String[]{"splash"})
                .setFirstLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData ad) {
                        Logger.d("splash_page", "splash ad load suc");
                        // Cancels the timeout so it cannot jump away while the ad is shown; if the
                        // activity is not resumed, the ad waits in firstAd for onResume.
                        HandlerUtil.removeCallbacks(timeoutRunnable);
                        if (resumed) {
                            showAd(ad);
                        } else {
                            firstAd = ad;
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        HandlerUtil.removeCallbacks(timeoutRunnable);
                        Logger.w("splash_page", "splash load failed:" + errorCode + "," + errorMsg);
                        // canJump lets onResume jump later when the error arrives while the
                        // activity is in the background.
                        canJump = true;
                        if (resumed) {
                            jumpActivity();
                        }
                    }
                })
                .setSecondLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData ad) {
                        //二路广告
                        Logger.d("splash_page", "splash second ad load suc");
                        // A backup ad that arrives after finish is put in the ad cache under the
                        // splash type instead of being dropped.
                        if (isActivityFinished()) {
                            AdCacheManager.getInstance().putCache("splash_cache_ad", ad, "splash");
                        } else {
                            secondAd = ad;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.d("splash_page", "splash second ad load fail " + errorCode + "," + errorMsg);
                    }
                })
                .build();
        adLoader.load();
    }

    @Override
    public void onAdLayoutShown() {
    }


    @Override
    public void onShowAdLayout(int count) {
        // Any exception from finding or inflating the stub is ignored, and the container is looked
        // up and the ad flow started either way.
        try {
            ViewStub adStub = findViewById(R.id.view_stub_tt_ads_wrapper);
            adStub.inflate();
        } catch (Exception e) {

        }
        ViewGroup container = findViewById(R.id.rl_splash_toutiao_root);
        showSplashAd(container);

    }

    public BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if ("task_to_back_action".equals(intent.getAction())) {
                    // 退桌面
                    Logger.d("special_ad_dev", "SplashActivity 收到moveTaskToBack广播");
                    try {
                        moveTaskToBack(true);

                        moveTaskToBack(true);
                        moveTaskToBack(true);
                        moveTaskToBack(true);

                        Logger.d("general_ad", "moveTaskToBack  尝试退到后台");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onSplashCreate.
        unregisterReceiver(backReceiver);
        // adLoader is null when loadSplashAd never built it, for example when the ad slot is
        // missing or disabled.
        if (adLoader != null) {
            adLoader.onDestroy();
        }
        if (resumedOnce && !cacheShown) {
            AdConfig.getInstance().isSplashCacheEnabled();
        }
    }

    @Override
    public void onResume() {
        Logger.d("splash_page", "onResume: canJump: " + jumpAllowed);
        super.onResume();
        resumedOnce = true;
        resumed = true;
        // Pending ads take priority: a first-route ad shows at once, a backup ad after 200 ms, and
        // only with neither does canJump lead to the next page.
        if (firstAd != null) {
            Logger.d("fzp", "show ad");
            showAd(firstAd);
        } else if (secondAd != null) {
            Logger.d("fzp", "show second ad");
            HandlerUtil.postDelayed(() -> showSecondAd(), 200L);

        } else if (canJump) {
            jumpNextActivity();
            finish();
        }
    }

    private void showSecondAd() {
        showAd(secondAd);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing resumed makes later load results, skips and errors wait for onResume instead of
        // acting in the background.
        resumed = false;
    }

    public final void showAd(AdData ad) {
        // Ads that are not SplashAd instances are ignored.
        if (!(ad instanceof SplashAd)) {
            return;
        }
        Logger.d("splash_page", "show ad suc");

        SplashAd splashAd = (SplashAd) ad;

        splashAd.setShowListener(new ShowListener() {
            @Override
            public void onShow(SplashAd ad) {
                Logger.w("splash_page", "splash onShow 2?" + (ad.getLoadOrder() == 1));
                AnalyticsTracker.getInstance().track("splash_ad", String.format("%s_show_%s",
                        ad.getAdPos(),
                        AdReporter.formatKey(ad.getSource(), ad.getRenderType())));
                // Clearing the shown ad's field stops onResume from showing it again; load order 1
                // matches secondAd here, and any other order matches firstAd.
                if (ad.getLoadOrder() == 1) {
                    secondAd = null;
                } else {
                    firstAd = null;
                }
                // Removes the loading layout now that the ad is visible.
                adFrame.removeView(loadingBinding.getRoot());
                loadingBinding.progressView.setProgress(100.0F);
            }

            @Override
            public void onClick(SplashAd ad) {
                Logger.w("splash_page", "splash onClicked 2?" + (ad.getLoadOrder() == 1));
                if (ad.getLoadOrder() != 1) {
                    ad.markClicked();
                }
                AnalyticsTracker.getInstance().track("splash_ad", String.format("%s_click_%s",
                        ad.getAdPos(),
                        AdReporter.formatKey(ad.getSource(), ad.getRenderType())));
                Logger.d("splash_page", "canJump = true");
                // A click sets canJump, so returning to this activity goes on to the next page.
                canJump = true;
            }

            @Override
            public void onSkip(SplashAd ad) {
                Logger.w("splash_page", "splash skip 2?" + (ad.getLoadOrder() == 1));
                if (adLoader != null) {
                    adLoader.onSkip(ad);
                }
                // A skipped ad whose load order is not 1 hands over to a waiting backup ad while
                // resumed. Otherwise the flow is marked ready to jump, and it jumps now if
                // resumed.
                if (ad.getLoadOrder() != 1 && secondAd != null && resumed) {
                    showAd(secondAd);
                    secondAd = null;
                    return;
                }
                canJump = true;
                if (resumed) {
                    jumpActivity();
                }
            }

            @Override
            public void onAdViewBound(SplashAd ad, View adView) {
                if (ad != null) {
                    AdClickHelper helper = AdClickHelper.getInstance();
                    // Binds the ad view to the click helper together with the window's decor view,
                    // and sets the splash background view on the helper.
                    helper.bindAd(ad, adView, getWindow().getDecorView());
                    helper.setBackgroundView(splashBg);
                }
            }
        });
        // Before a backup ad is shown, whatever the first ad left in the container is removed.
        if (splashAd == secondAd) {
            adContainer.removeAllViews();
        }
        splashAd.show(this, adContainer);
    }

    /**
     * 设置启动页布局
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        splashBg = findViewById(R.id.splash_bg);
        rootView = findViewById(com.kwad.sdk.R.id.root);

        adFrame = findViewById(R.id.frame);
        // rootView stays invisible until the progress sequence finishes and the ad load starts.
        rootView.setVisibility(View.INVISIBLE);
    }

    public static void initOaid() {
        OaidHelper.getInstance().initOAID(AppContext.get(), "", false);
    }

}
