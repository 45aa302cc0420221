/*
 * Full-screen page shown over the keyguard that displays the lock-screen text and a cached ad, and
 * closes on a vertical swipe or fling. onSafeCreate sets the window flags before inflating the
 * layout and registers the broadcast receiver. It then fetches the shared ad controller from
 * LockScreenManager and finishes at once if there is none. An AdBridgeLoader, added as a lifecycle
 * observer, shows the ad in the binding's container and reports its first show. onDestroy
 * unregisters the receiver and releases the controller only when the page stayed open for at least
 * one second.
 */
package com.talrobex.scan.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import admodel.AdData;
import adreport.AdReporter;

import analytics.AnalyticsTracker;

import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.function.splash.SplashInterstitialHost;
import com.talrobex.scan.databinding.ActivityLockScreenBinding;

import config.AppConfig;

import x9.WindowUtil;
import java.util.LinkedList;
import java.util.Locale;

import lockad.LockScreenAdController;

import lockscreen.LockScreenManager;

import log.Logger;
import reflect.ReflectUtil;

public class BaseLockActivity extends BaseFrameActivity implements View.OnClickListener, SplashInterstitialHost {

    /**
     * Static, so every instance shares it for the life of the process; onResume appends the
     * launching intent's "action" extra (null when absent), and nothing in this class removes
     * entries.
     */
    public static final LinkedList<String> recentActions = new LinkedList<>();
    public ActivityLockScreenBinding binding;
    /**
     * Shared controller looked up by key in onSafeCreate; when it is null the page finishes right
     * after creation and stays null for onDestroy.
     */
    public LockScreenAdController lockScreenAd;

    /**
     * Set only after the controller check passes, so a page that finished early keeps 0 and
     * onDestroy sees a very large duration, which skips the quick-close event.
     */
    public long startTime = 0;

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("lock_page_showing");
        // The filter also accepts "lock_page_showing", but onReceive acts on the per-minute time
        // tick only.
        ContextCompat.registerReceiver(this, timeTickReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Must run before setContentView, because Window.requestFeature throws once content has
        // been set.
        setupWindowFlags();
        WindowUtil.setup(this);
        binding = ActivityLockScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Registered before the controller check so the unconditional unregister in onDestroy
        // still finds it on the early-finish path.
        registerReceiver();
        lockScreenAd = LockScreenManager.getInstance().getAdController("lock_screen_key");
        if (lockScreenAd == null) {
            finish();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        initPageState();
        logStartSource();
        updateLockText();
        gestureDetector = new GestureDetector(this, new ScrollFlingListener());
        AnalyticsTracker.getInstance().track("lockscreen", "page_show");
        Logger.i("general_ad", "锁屏页 onSafeCreated");
        // The ad shows automatically from cache with no loading indicator, using the controller's
        // default config and the "lockscreen_ad" position.
        AdBridgeLoader adLoader = new AdBridgeLoader.Builder().setActivity(this).setLifecycleOwner(this).setContainer(binding.adContainer).setAutoShow(true)
                .enableCache(true).setShowLoading(false)
                .setConfig(LockScreenAdController.createDefault())
                .setAdPos("lockscreen_ad")
                .setAdListener(new AdBridgeLoader.AdListener() {
                    @Override
                    public void onShow(AdData adData) {
                        // The ad is marked used only while LockScreenManager reports ads enabled.
                        if (LockScreenManager.getInstance().isAdEnabled()) {
                            adData.markUsed();
                        }
                        // adShowPending starts true, so the hierarchy event is sent on the first
                        // show only. Its label joins source, type name, code id and route with
                        // underscores, then appends "_cache_show_sourcelock".
                        if (isAdShowPending()) {
                            setAdShowPending(false);
                            AnalyticsTracker.getInstance().track("hierarchy", String.format(Locale.getDefault(), "%s_%s_%s_%d_cache_show_sourcelock", adData.getSource(), AdReporter.typeName(adData.getAdType()), adData.getCodeId(), adData.getStatus()));
                        }

                    }
                })
                .build();
        // Observing the lifecycle ties the loader to this activity's lifecycle events.
        getLifecycle().addObserver(adLoader);

    }

    /**
     * Cleared by the first onShow, so the hierarchy event is reported once per page instance.
     */
    public boolean adShowPending = true;

    private boolean isAdShowPending() {
        return adShowPending;
    }

    private void setAdShowPending(boolean pending) {
        adShowPending = pending;
    }

    public final void closePage() {
        AnalyticsTracker.getInstance().track("lockscreen", "close");
        finish();
    }

    /**
     * 初始化文字内容
     */
    public final void updateLockText() {
        // When lock text is disabled the view keeps the layout's text; onNewIntent calls this
        // again so a reused page picks up changed config.
        if (LockScreenManager.getInstance().isLockTextEnabled()) {
            binding.tvLockText.setText(AppConfig.getInstance().getLockText());
        }
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isNavigationHidden() {
        return true;
    }

    public final void logStartSource() {
        String fromKey = getIntent().getStringExtra("key_from");
        // A missing extra is formatted as "key_from_null".
        AnalyticsTracker.getInstance().track("pop_ad_start", String.format("key_from_%s",fromKey));
    }


    @Override
    public void onClick(View v) {

    }

    public final void setupWindowFlags() {
        Window window = getWindow();
        if (window == null) return;

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        // The flags are ORed into the current attributes, so flags that are already set are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // On API 27 and later, setShowWhenLocked(boolean) is also looked up through ReflectUtil by
        // this class's runtime name and called with true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            String clazz = getClass().getName();
            String func = "setShowWhenLocked";
            Class<?>[] paramsType = new Class<?>[]{boolean.class};
            Object[] args = new Object[]{true};
            ReflectUtil.invokeMethod(clazz, func, this, paramsType, args);
        }
    }

    public final void initPageState() {
    }

    public final void refreshTime() {
    }

    // Back is ignored on the lock screen.
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeTickReceiver);
        // For example, a page closed 800 ms after startTime only tracks page_close_1s and keeps
        // the controller, while one closed at 1500 ms calls release().
        if (SystemClock.elapsedRealtime() - startTime < 1000) {
            AnalyticsTracker.getInstance().track("lockscreen", "page_close_1s");
        } else {
            if (lockScreenAd != null) {
                lockScreenAd.release();
            }
        }

    }

    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && Intent.ACTION_TIME_TICK.equals(action)) {
                // Fires about once a minute; refreshTime has an empty body in this class.
                refreshTime();
            }
        }
    };


    public GestureDetector gestureDetector;


    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    // A vertical swipe or fling closes the lock page.
    public class ScrollFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the movement since the previous scroll callback in pixels, not the
            // whole drag, so a single step must exceed 60; the sign is dropped, so up and down
            // both close the page.
            if (Math.abs(distanceY) > 60) {
                dismissFromGesture(BaseLockActivity.this);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // vY is in pixels per second, so 60 is a low bar and nearly any vertical fling closes
            // the page.
            if (Math.abs(vY) > 60) {
                dismissFromGesture(BaseLockActivity.this);
            }
            return true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is fed to the detector and consumed, whether or
        // not a gesture matched.
        gestureDetector.onTouchEvent(event);
        return true;
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the launching intent and onResume
        // keeps reading its extras.
        updateLockText();
    }

    private static void dismissFromGesture(BaseLockActivity activity) {
        activity.closePage();
    }

    @Override
    public void onResume() {
        super.onResume();
        recentActions.add(getIntent().getStringExtra("action"));
    }
}
