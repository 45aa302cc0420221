/*
 * Base screen for rewarded video ads: on creation it goes fullscreen, inflates its layout, reads
 * the ad position from the intent, optionally spins the coin icon and starts a load through an
 * AdBridgeLoader. A reward ad that loads while the activity is paused is parked in rewardAd and
 * shown by the task onResume posts; otherwise it is shown at once. When the reward ad reports it
 * is shown, the loader is asked for a follow-up ("post") ad, whose success callback stores it in
 * adData. On close, an interstitial or full-screen video post ad is shown 200 ms later, and its
 * close, failure or a 6 s no-show timeout all end in onPostAdResult. Subclasses supply the
 * abstract callbacks and may override the hook methods.
 */
package com.talrobex.ad.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrobex.ad.R;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.ad.cache.CacheConfig;
import com.talrobex.framework.base.BaseFrameActivity;

import log.Logger;
import adcore.AdRuntime;
import admodel.AdData;
import admodel.FullScreenVideoAd;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;

import thread.HandlerUtil;
import adcallback.LoadCallback;
import adlistener.FullScreenVideoAdListener;
import adlistener.InterstitialAdListener;
import adlistener.RewardVideoAdListener;

public abstract class AbsRewardVideoActivityNew extends BaseFrameActivity {

    /**
     * Window in ms after a post ad's show() call; if that ad's onAdShow has not removed
     * timeoutRunnable by then, the timeout path reports the result instead.
     */
    private static final long DEFAULT_TIME_OUT = 6 * 1000;

    public static String rewardVideoAdPost = "reward_video_ad_post";
    public ImageView ivCoin;
    public ObjectAnimator coinAnimator;
    public ImageView ivProgress;
    public LinearLayout llContainer;
    public View rootView;
    public TextView tvTaskContent;
    /**
     * 广告加载器。
     */
    public AdBridgeLoader adLoader;
    /**
     * 广告位。
     */
    public String adPos;
    /**
     * Set just before adLoader.load(); closePage(true) measures the page's elapsed time from here.
     */
    public long startTime;
    /**
     * 后置广告。
     */
    public AdData adData;
    /**
     * Main-looper handler used only to delay showing the pending post ad after the reward video
     * closes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds a reward ad that arrived while paused; the task posted from onResume shows it and then
     * clears it.
     */
    public RewardVideoAd rewardAd;
    /**
     * Stays -1 until onAdShow copies the shown reward ad's getCpm() value.
     */
    public int cpm = -1;
    // 后置广告展示超时后直接回调结果
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityDestroyed()) {
                return;
            }
            // adData may be null here if no post ad was stored; the same reference is still passed
            // on after destroy, so subclasses must expect either case.
            if (adData != null) {
                adData.destroy();
            }
            onPostAdResult(adData);
        }
    };
    /**
     * Starts true so an ad that loads before the first onResume is parked rather than shown on a
     * window that is not yet in front.
     */
    public boolean isPaused = true;
    /**
     * Posted by closePage(true) when the minimum close delay has not passed; onDestroy removes it,
     * and the destroyed check covers a late run.
     */
    public final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityDestroyed()) {
                return;
            }
            closePage(false);
        }
    };

    /**
     * While paused the ad is only stored, even when null; when resumed, a null ad goes to
     * onAdError instead of being shown.
     */
    public final void handleLoadedRewardAd(RewardVideoAd adData) {
        if (isActivityDestroyed()) {
            return;
        }
        if (isPaused) {
            // rewardAd 清空动作统一到重新onResume里面去处理
            // 这里先记录
            rewardAd = adData;
        } else {
            if (adData != null) {
                showRewardAd(adData);
            } else {
                onAdError(null, "adData is null");
            }
        }
    }

    public final void showFullScreenVideoAd(FullScreenVideoAd adData) {
        // The listener is set before show() so callbacks raised during showing reach it; onAdShow
        // cancels the timeout armed right after show().
        adData.setInteractionListener(new FullScreenVideoAdListener() {
            @Override
            public void onAdClick(FullScreenVideoAd adData) {

            }

            @Override
            public void onVideoComplete(FullScreenVideoAd adData) {

            }

            @Override
            public void onAdClose(FullScreenVideoAd adData) {
                onPostAdResult(adData);
            }

            @Override
            public void onSkippedVideo(FullScreenVideoAd adData) {

            }

            @Override
            public void onAdShow(FullScreenVideoAd adData) {
                HandlerUtil.removeCallbacks(timeoutRunnable);
            }

            @Override
            public void onShowFailed(FullScreenVideoAd adData) {
                onPostAdResult(adData);
            }
        });
        adData.show(this);
        HandlerUtil.postDelayed(timeoutRunnable, DEFAULT_TIME_OUT);
    }

    public final void showInterstitialAd(InterstitialAd adData) {
        // Same flow as the full-screen variant, except an error callback from the interstitial
        // also ends in onPostAdResult.
        adData.setInteractionListener(new InterstitialAdListener() {
            @Override
            public void onAdClick(InterstitialAd adData) {

            }

            @Override
            public void onAdShow(InterstitialAd adData) {
                HandlerUtil.removeCallbacks(timeoutRunnable);
            }

            @Override
            public void onAdClose(InterstitialAd adData) {
                onPostAdResult(adData);
            }

            @Override
            public void onAdError(InterstitialAd adData, int code, String message) {
                onPostAdResult(adData);
            }

            @Override
            public void onRenderSuccess(InterstitialAd adData) {

            }

            @Override
            public void onVideoComplete(InterstitialAd adData) {

            }

            @Override
            public void onSkippedVideo(InterstitialAd adData) {

            }
        });
        adData.show(this);
        HandlerUtil.postDelayed(timeoutRunnable, DEFAULT_TIME_OUT);
    }

    public final void showPendingPostAd() {
        // Chooses the show routine by runtime type; a null adData or any other type shows nothing.
        if (adData instanceof InterstitialAd) {
            showInterstitialAd((InterstitialAd) adData);
        } else if (adData instanceof FullScreenVideoAd) {
            showFullScreenVideoAd((FullScreenVideoAd) adData);
        }
    }

    public abstract void onEmptyPosition(String adPos);

    public abstract void onLoadSuccess(AdData adData);

    public abstract void onLoadFailed(@Nullable AdData adData, int code, String message);

    /**
     * This and the following hooks feed the builder in loadAd; by default cache and preload are
     * off and tag, source and cache option are null.
     */
    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public boolean shouldAnimateCoin() {
        return true;
    }

    public abstract void onLoadStart(String adPos);

    public CacheConfig.Option getCacheOption() {
        return null;
    }

    public String getAdTag() {
        return null;
    }

    public String getAdSource() {
        return null;
    }

    public abstract void onRewardAdShown(AdData adInfo);

    public abstract void onRewardAdReady(RewardVideoAd adInfo);

    public abstract void onRewardAdReward(AdData adInfo);

    /**
     * Marks in the shared runtime state that a post ad was triggered before handing the ad to the
     * subclass; called from the reward video's onVideoComplete.
     */
    public final void handlePostAd(AdData data) {
        AdRuntime.getInstance().getAdState().setPostAdTriggered(true);
        loadPostAd(data);
    }

    /**
     * Read in onAdShow; returning false stops the loader being asked for a post ad.
     */
    public boolean needPostAd() {
        return true;
    }

    public abstract void onPostAdResult(@Nullable AdData data);

    public abstract void onAdError(AdData adData, String msg);

    public abstract void onRewardAdClosed(AdData adInfo, boolean hasPostAd);

    public void loadAd(String adPos) {
        loadAd(adPos, null);
    }

    public void loadAd(String adPos, String wxInfo) {
        // A null or empty position goes to onEmptyPosition and no loader is built, so adLoader
        // stays null and later reports are skipped.
        if (TextUtils.isEmpty(adPos)) {
            onEmptyPosition(adPos);
            return;
        }
        AdBridgeLoader.Builder builder = new AdBridgeLoader.Builder()
                .setAdPos(adPos)                  // 广告位
                .enablePreload(false)             // 是否开启预加载
                .setPreloadPosition(false)        // 是否为预加载广告位
                .setActivity(this)
                .setContext(this)
                .setPreloadEnabled(isPreloadEnabled())
                .setAdTag(getAdTag())             // 广告自定义标签
                .setAdSource(getAdSource())       // 广告来源
                .enableCache(isCacheEnabled())    // 是否开启缓存
                .setWxInfo(wxInfo)
                .setFirstLoadCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData adInfo) {
                        // A successful load of any other ad type is reported as a failure with no
                        // ad and code 0.
                        if (adInfo instanceof RewardVideoAd) {
                            // 加载成功
                            onLoadSuccess(adInfo);
                            handleLoadedRewardAd((RewardVideoAd) adInfo);
                        } else {
                            onLoadFailed(null, 0, "数据类型异常");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // 加载失败
                        onLoadFailed(null, code, msg);
                    }
                })
                .setPostAdCallback(new LoadCallback<AdData>() {
                    @Override
                    public void onSuccess(AdData adInfo) {
                        // The stored post ad is what hasPostAd and showPendingPostAd inspect when
                        // the reward video closes.
                        adData = adInfo;
                        Logger.i("ad_log", "激励视频后置广告加载成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.i("ad_log", "激励视频后置广告加载失败");
                    }
                });
        // Set outside the chain; with the default hook this passes null.
        builder.setCacheOption(getCacheOption());
        adLoader = builder.build();
        // Timestamp is taken before onLoadStart and load so the close delay counts the whole load.
        startTime = System.currentTimeMillis();
        onLoadStart(adPos);
        adLoader.load();
    }

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        // Views are looked up before readAdPos and initExtra, and adPos is read before loadAd uses
        // it, so this order must be kept.
        super.onSafeCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reward_video);
        tvTaskContent = findViewById(R.id.tv_reward_video_task_content);
        rootView = findViewById(R.id.root_view);
        ivCoin = findViewById(R.id.iv_icon_coin);
        ivProgress = findViewById(R.id.iv_icon_progress);
        llContainer = findViewById(R.id.ll_container);
        readAdPos();
        initExtra();
        if (shouldAnimateCoin()) {
            startIconRotation(ivCoin);
        }
        loadAd(adPos);
    }

    public abstract void loadPostAd(AdData data);

    public void readAdPos() {
        adPos = getIntent().getStringExtra("extra_ad_pos");
    }

    public void initExtra() {

    }

    /**
     * Minimum page lifetime in ms honoured by closePage(true).
     */
    public long getCloseDelay() {
        return 2000;
    }

    /**
     * Without delay the page finishes at once; with delay, e.g. elapsed 500 ms against 2000 ms,
     * closeRunnable is posted for 1500 ms, while elapsed 2500 ms finishes immediately.
     */
    public void closePage(boolean delay) {
        Logger.d("ad_log", "closePage: " + delay);
        if (!delay) {
            finish();
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= getCloseDelay()) {
            finish();
        } else {
            HandlerUtil.postDelayed(closeRunnable, getCloseDelay() - elapsed);
        }
    }

    public void startIconRotation(View view) {
        // Spins around the Y axis once per 1000 ms with no end, until onDestroy cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        coinAnimator = animator;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtil.removeCallbacks(closeRunnable);
        if (null != coinAnimator) {
            coinAnimator.cancel();
        }
        if (null != adLoader) {
            adLoader.onDestroy();
        }
        adLoader = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardAd != null && !isPaused) {
                    showRewardAd(rewardAd);
                }
                //清空下
                rewardAd = null;
            }
        }, 200);
    }

    /**
     * True only when the stored post ad is an interstitial or full-screen video, the two types
     * showPendingPostAd can display.
     */
    public final boolean hasPostAd() {
        if (adData == null) {
            return false;
        } else if (adData instanceof InterstitialAd || adData instanceof FullScreenVideoAd) {
            return true;
        }
        return false;
    }

    /**
     * The listener is attached before show() so the ready, show, reward, completion and close
     * callbacks drive the post-ad flow.
     */
    public final void showRewardAd(RewardVideoAd adInfo) {
        adInfo.setInteractionListener(new RewardVideoAdListener() {
            @Override
            public void onAdReady(RewardVideoAd adInfo) {
                onRewardAdReady(adInfo);
            }

            @Override
            public void onAdClick(RewardVideoAd adInfo) {
            }

            @Override
            public void onRewardVerify(RewardVideoAd adInfo) {
                onRewardAdReward(adInfo);
            }

            @Override
            public void onVideoComplete(RewardVideoAd adInfo) {
                // Completion is reported through the loader when it exists, then the post-ad path
                // is triggered regardless.
                if (adLoader != null)
                    adLoader.reportVideoComplete(adInfo);
                handlePostAd(adInfo);
            }

            @Override
            public void onVideoError(RewardVideoAd adInfo) {
                onAdError(adInfo, "viewo play error");
            }

            @Override
            public void onAdShow(RewardVideoAd adInfo) {
                // The cpm is recorded and the show reported before the subclass callback, and only
                // then is the post ad requested, so adData can be set no earlier than this point.
                cpm = adInfo.getCpm();
                Logger.i("ad_log", "adShow cpm", cpm);
                if (adLoader != null)
                    adLoader.reportShow(adInfo);
                onRewardAdShown(adInfo);
                if (needPostAd()) {
                    Logger.i("ad_log", "开始加载激励视频后置广告");
                    if (adLoader != null)
                        adLoader.loadPostAd(adInfo);
                } else {
                    Logger.i("ad_log", adPos + "do not need post chaping");
                }
            }

            @Override
            public void onAdClose(final RewardVideoAd adInfo) {
                // Checked at close time: a post ad still loading counts as absent. The subclass is
                // told immediately, while the post ad itself appears 200 ms later.
                boolean hasPostAd = hasPostAd();
                Logger.i("ad_log", "激励视频关闭，是否有后置广告? " + hasPostAd);
                if (hasPostAd) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPendingPostAd();
                        }
                    }, 200);
                }
                onRewardAdClosed(adInfo, hasPostAd);
            }
        });
        adInfo.show(this);
    }
}
