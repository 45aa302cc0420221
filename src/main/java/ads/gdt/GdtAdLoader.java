/*
 * Connects the app's AdLoader interface to the com.qq.e ad SDK, with one load method per ad
 * format. Each load method logs the attempt and checks what it needs. It then builds an admodel
 * wrapper, creates the SDK request with a nested listener, and starts the load. The listeners time
 * the load from their own construction and derive eCPM when bidding. They report success or
 * failure through AdReporter, then hand the wrapper to the LoadCallback or forward show, click,
 * close and render events to it. Every click handler also sets the shared clicked flag on the
 * AdRuntime singleton.
 */
package ads.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.talrobex.ad.config.AdLoadParam;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import admodel.ExpressFeedAd;
import admodel.ExpressStreamAd;
import admodel.FullScreenVideoAd;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;
import admodel.SplashAd;

import impl.ExpressFeedAdImpl;
import impl.ExpressStreamAdImpl;
import impl.InterstitialAdImpl;
import impl.RewardVideoAdImpl;
import impl.SplashAdImpl;

import log.Logger;
import adreport.AdReporter;
import adcore.AdRuntime;
import adcallback.LoadCallback;
import util.ListUtils;

/**
 * 广点通广告源
 */
public class GdtAdLoader implements AdLoader {


    /**
     * Never sends an SDK request. It fails synchronously with error code 0, and only when a
     * callback is supplied; with a null callback, only the "try" line is logged.
     */
    @Override
    public void loadFullScreenVideo(AdLoadParam adParam, LoadCallback<FullScreenVideoAd> adLoadCB) {
        // 广点通不支持全屏视频
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());
        if (adLoadCB != null) {
            Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " load error, id = " + adParam.getAdId() + ", errorCode = " + 0 + ", errorMsg: " + "gdt not support full screen video ad" + ", isBidding: " + adParam.isBidding());
            adLoadCB.onError(0, "gdt not support full screen video ad");
        }
    }

    /**
     * Starts a splash fetch that loads without showing. The result arrives later through
     * SplashListener, not through a return value.
     */
    @Override
    public void loadSplash(AdLoadParam adParam, LoadCallback<SplashAd> adLoadCB) {
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());

        // 开屏
        if (!(adParam.getContext() instanceof Activity)) {
            // A null context also fails the instanceof test, so it is rejected here with code 0
            // before any SDK object or wrapper is built.
            Logger.i("ad_log", "gdt " + adParam.getAdType() + " load error, id = " + adParam.getAdId() + ", errorCode = " + 0 + ", errorMsg: " + "context must be Activity" + ", isBidding: " + adParam.isBidding());
            if (adLoadCB != null) {
                adLoadCB.onError(0, "context must be Activity");
            }
            return;
        }
        // The wrapper is created before the listener so the listener can hold it. The listener's
        // constructor stamps the start time, so measured load time also covers SDK construction.
        SplashAdImpl adImpl = new SplashAdImpl(2);

        // 第四个参数为超时时间
        SplashAD splashAD = new SplashAD(adParam.getContext(), adParam.getAdId(), new SplashListener(adImpl, adParam, adLoadCB), 5000);
        // The SDK object must be stored on the wrapper before the load completes, because
        // SplashListener.onADLoaded reads it back to query the eCPM.
        adImpl.setAdObject(splashAD);
        // 告知是否为竞价广告
        adImpl.setBidding(adParam.isBidding());
        // 只拉取广告
        splashAD.fetchAdOnly();
    }

    /**
     * Shares one path for the "interstitial" type and for full-screen interstitials. The two
     * differ only in which SDK load call runs at the end.
     */
    @Override
    public void loadInterstitial(AdLoadParam adParam, LoadCallback<InterstitialAd> adLoadCB) {
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());

        // 插屏
        if (!(adParam.getContext() instanceof Activity)) {
            // Same Activity guard as the splash path. The cast to Activity further down is valid
            // only because of this early return.
            Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " load error, id = " + adParam.getAdId() + ", errorCode = " + 0 + ", errorMsg: " + "context must be Activity" + ", isBidding: " + adParam.isBidding());
            if (adLoadCB != null) {
                adLoadCB.onError(0, "context must be Activity");
            }
            return;
        }
        // Unlike the splash and reward wrappers, this wrapper also receives the ad type string.
        InterstitialAdImpl adImpl = new InterstitialAdImpl(2, adParam.getAdType());
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD((Activity) adParam.getContext(), adParam.getAdId(), new InterstitialListener(adImpl, adParam, adLoadCB));
        // Video plays muted automatically using autoplay policy value 1, while the detail page
        // plays with sound. The feed and stream loaders use the same builder settings.
        interstitialAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setDetailPageMuted(false)
            .build());
        // This is set before loading so InterstitialListener.onADReceive can cast the stored
        // object back to UnifiedInterstitialAD and read its eCPM.
        adImpl.setAdObject(interstitialAD);
        adImpl.setBidding(adParam.isBidding());
        // Only the exact string "interstitial" calls loadAD. Any other type, including null, falls
        // through to loadFullScreenAD; calling equals on the literal avoids a
        // NullPointerException.
        if ("interstitial".equals(adParam.getAdType())) {
            interstitialAD.loadAD();
        } else {
            interstitialAD.loadFullScreenAD();
        }

    }

    /**
     * Has no Activity check, so any context is handed to the SDK. The SDK ad object is not
     * attached to the wrapper here, because the view only exists once
     * ExpressFeedListener.onADLoaded receives it.
     */
    @Override
    public void loadExpressFeed(AdLoadParam adParam, LoadCallback<ExpressFeedAd> adLoadCB) {
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());

        // 信息流模板
        NativeExpressAD nativeExpressAD = new NativeExpressAD(adParam.getContext(), new ADSize(adParam.getWidth(), ADSize.AUTO_HEIGHT), adParam.getAdId(), new ExpressFeedListener(new ExpressFeedAdImpl(2, adParam.getAdType()), adParam, adLoadCB));
        // Same muted-autoplay video options as the interstitial path.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setDetailPageMuted(false)
            .build());
        // Requests a single ad. The listener uses only the first element of the returned list.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Needs no Activity. The SDK object is stored on the wrapper before loadAD so
     * RewardVideoListener can read its eCPM on success.
     */
    @Override
    public void loadRewardVideo(AdLoadParam adParam, LoadCallback<RewardVideoAd> adLoadCB) {
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());
        // 激励视频
        RewardVideoAdImpl adImpl = new RewardVideoAdImpl(2);
        // The listener is built in the same expression as the SDK object, so its start time is
        // taken just before construction.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(adParam.getContext(), adParam.getAdId(), new RewardVideoListener(adImpl, adParam, adLoadCB));
        adImpl.setAdObject(rewardVideoAD);
        adImpl.setBidding(adParam.isBidding());
        // The outcome is delivered only through RewardVideoListener.onADLoad or onError.
        rewardVideoAD.loadAD();
    }

    /**
     * Mirrors loadExpressFeed, except that the stream wrapper is built without the ad type.
     * Results arrive in ExpressStreamListener.
     */
    @Override
    public void loadExpressStream(AdLoadParam adParam, LoadCallback<ExpressStreamAd> adLoadCB) {
        Logger.i("ad_log", adParam.getPosition() + ": gdt " + adParam.getAdType() + " try, id = " + adParam.getAdId() + ", isBidding: " + adParam.isBidding());
        // 模板流
        NativeExpressAD nativeExpressAD = new NativeExpressAD(adParam.getContext(), new ADSize(adParam.getWidth(), ADSize.AUTO_HEIGHT), adParam.getAdId(), new ExpressStreamListener(new ExpressStreamAdImpl(2), adParam, adLoadCB));
        // Same video options as the feed loader.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setDetailPageMuted(false)
            .build());
        // One ad is requested, and ExpressStreamListener keeps only list element 0.
        nativeExpressAD.loadAD(1);
    }


    /**
     * 开屏回调
     */
    public static class SplashListener implements SplashADZoomOutListener {
        /**
         * Set from elapsedRealtime when the listener is constructed. Both the success and the
         * failure paths subtract it to compute load seconds.
         */
        public final long startTime;
        public final String adType;
        /**
         * The wrapper given to the callback on success. Show, click, skip and zoom events are
         * forwarded to it.
         */
        public final SplashAd ad;
        public final AdLoadParam param;
        public final LoadCallback<SplashAd> callback;

        /**
         * The ad type is copied once here so that later log lines do not re-read the params
         * object.
         */
        public SplashListener(SplashAd ad, AdLoadParam param, LoadCallback<SplashAd> adLoadCB) {
            this.ad = ad;
            this.param = param;
            this.callback = adLoadCB;
            this.adType = param.getAdType();
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * The SDK's dismissal is forwarded to the wrapper as a skip.
         */
        @Override
        public void onADDismissed() {
            Logger.i("ad_log", "gdt " + adType + " skip, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdSkip();
            }
        }

        /**
         * Failure path: the time is reported first, then the callback gets the SDK's own code and
         * message, and the error is reported last under the "splash" category.
         */
        @Override
        public void onNoAD(AdError error) {
            // The millisecond difference is divided by 1000F to give seconds; for example, 1500 ms
            // gives 1.5.
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load error, id = " + param.getAdId() + ", errorCode = " + error.getErrorCode() + ", errorMsg: " + error.getErrorMsg() + ", isBidding: " + param.isBidding());
            if (callback != null) {
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
            AdReporter.reportLoadError(param, "splash", 2, error.getErrorCode());
        }

        /**
         * Presentation is not forwarded; exposure is signalled through onADExposure instead.
         */
        @Override
        public void onADPresent() {

        }

        /**
         * The global clicked flag is set before the wrapper is notified, so it is already true
         * when the wrapper's click handling runs.
         */
        @Override
        public void onADClicked() {
            Logger.i("ad_log", "gdt " + adType + " clicked, isBidding: " + param.isBidding());
            AdRuntime.getInstance().getAdState().setAdClicked(true);
            if (ad != null) {
                ad.onAdClick();
            }
        }

        /**
         * Countdown ticks are ignored.
         */
        @Override
        public void onADTick(long millisUntilFinished) {

        }

        /**
         * Success path: time report, optional eCPM, wrapper notification, success report, then the
         * callback, in that order.
         */
        @Override
        public void onADLoaded(long expireTimestamp) {
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " suc, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
            // eCPM is read only for bidding requests, and only if the stored SDK object really is
            // a SplashAD.
            if (param.isBidding() && ad.getAdObject() instanceof SplashAD) {
                Logger.d("ad_log", "gdt " + adType + "cpm: " + ((SplashAD) ad.getAdObject()).getECPM());
                // The SDK eCPM is scaled down by 100 before being stored; for example, 1250
                // becomes 12 under integer division.
                ad.setEcpm(((SplashAD) ad.getAdObject()).getECPM() / 100);
            }
            if (ad != null) {
                // The SDK's expiry timestamp is passed through to the wrapper before the caller
                // sees the ad.
                ad.onAdLoaded(expireTimestamp);
            }
            if (ad != null) {
                // For bidding, the reported price is the eCPM just derived; otherwise it is the
                // configured price from the load params.
                AdReporter.reportLoadSuccess(param, param.getSource(), param.isBidding() ? ad.getEcpm() : param.getPrice());
            }
            if (callback != null) {
                // The callback runs last, so the eCPM and loaded state are already set on the
                // wrapper when the caller receives it.
                callback.onSuccess(ad);
            }
        }

        @Override
        public void onADExposure() {
            Logger.i("ad_log", "gdt " + adType + " show, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdShow();
            }
        }

        /**
         * Returning false declines the SDK's zoom-out flow. onZoomOut is still forwarded if the
         * SDK calls it.
         */
        @Override
        public boolean isSupportZoomOut() {
            return false;
        }

        @Override
        public void onZoomOut() {
            if (ad != null) {
                ad.onZoomOut();
            }
        }

        @Override
        public void onZoomOutPlayFinish() {

        }
    }


    /**
     * 广点通激励视频回调
     */
    public static class RewardVideoListener implements RewardVideoADListener {
        /**
         * Taken at listener construction in loadRewardVideo and used by both onADLoad and onError.
         */
        public final long startTime;
        public final String adType;
        public final RewardVideoAd ad;
        public final AdLoadParam param;
        public final LoadCallback<RewardVideoAd> callback;

        /**
         * Same wiring as SplashListener: it holds the wrapper, the params and an optional
         * callback.
         */
        public RewardVideoListener(RewardVideoAd ad, AdLoadParam param, LoadCallback<RewardVideoAd> adLoadCB) {
            this.ad = ad;
            this.param = param;
            this.callback = adLoadCB;
            this.adType = param.getAdType();
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * 广告视频加载完成
         */
        @Override
        public void onVideoCached() {

        }

        /**
         * 广告加载成功
         */
        @Override
        public void onADLoad() {
            // Load seconds are measured the same way as for splash: elapsed milliseconds divided
            // by 1000F.
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " suc, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
            // The instanceof check guards the cast. The object was stored on the wrapper in
            // loadRewardVideo before loadAD.
            if (param.isBidding() && ad.getAdObject() instanceof RewardVideoAD) {
                Logger.d("ad_log", "gdt " + adType + "cpm: " + ((RewardVideoAD) ad.getAdObject()).getECPM());
                // The SDK value is divided by 100, as in the other listeners.
                ad.setEcpm(((RewardVideoAD) ad.getAdObject()).getECPM() / 100);
            }
            // The price reported is the eCPM when bidding and the configured price otherwise. The
            // report happens before the callback.
            AdReporter.reportLoadSuccess(param, param.getSource(), param.isBidding() ? ad.getEcpm() : param.getPrice());
            if (callback != null) {
                callback.onSuccess(ad);
            }
        }

        /**
         * 广告视频播放结束回调
         */
        @Override
        public void onVideoComplete() {
            // The completion is forwarded to the wrapper without any reporting.
            Logger.i("ad_log", "gdt " + adType + " complete, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onVideoComplete();
            }
        }

        /**
         * 广告曝光
         */
        @Override
        public void onADExpose() {

        }

        /**
         * 广告播放页面关闭回调
         */
        @Override
        public void onADClose() {
            // Closing the playback page is forwarded as a close event.
            Logger.i("ad_log", "gdt " + adType + " close, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdClose();
            }
        }

        /**
         * 激励视频广告加载出错回调
         *
         * @param adError AdError
         */
        @Override
        public void onError(AdError adError) {
            // Failure timing uses the same start stamp as success, so exactly one of the two
            // reports a load time for a request.
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load error, id = " + param.getAdId() + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " + adError.getErrorMsg() + ", isBidding: " + param.isBidding());
            if (callback != null) {
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
            // Reported under the "reward_video" category, after the callback has already received
            // the SDK code and message.
            AdReporter.reportLoadError(param, "reward_video", 2, adError.getErrorCode());
        }

        /**
         * 视频播放页曝光
         */
        @Override
        public void onADShow() {
            // The playback page exposure is treated as the ad being shown; onADExpose, by
            // contrast, does nothing.
            Logger.i("ad_log", "gdt " + adType + " show, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdShow();
            }
        }

        /**
         * 激励回调
         */
        @Override
        public void onReward(Map<String, Object> map) {
            // The reward details map from the SDK is not inspected; only the fact that a reward
            // happened is forwarded.
            Logger.i("ad_log", "gdt " + adType + " reward, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onReward();
            }
        }

        /**
         * 视频页点击
         */
        @Override
        public void onADClick() {
            Logger.i("ad_log", "gdt " + adType + " clicked, isBidding: " + param.isBidding());
            // Sets the shared clicked flag, as the other click handlers do.
            AdRuntime.getInstance().getAdState().setAdClicked(true);
            if (ad != null) {
                ad.onAdClick();
            }
        }
    }


    /**
     * 广点通插屏回调
     */
    public static class InterstitialListener implements UnifiedInterstitialADListener {
        /**
         * Stamped at construction in loadInterstitial, just before the SDK object is built.
         */
        public final long startTime;
        public final String adType;
        public final InterstitialAd ad;
        public final AdLoadParam param;
        public final LoadCallback<InterstitialAd> callback;

        /**
         * One instance serves both the interstitial and the full-screen variant, since
         * loadInterstitial uses the same listener for both.
         */
        public InterstitialListener(InterstitialAd ad, AdLoadParam param, LoadCallback<InterstitialAd> adLoadCB) {
            this.ad = ad;
            this.param = param;
            this.callback = adLoadCB;
            this.adType = param.getAdType();
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * 插屏广告展开
         */
        @Override
        public void onADOpened() {

        }

        /**
         * 插屏广告曝光
         */
        @Override
        public void onADExposure() {
            // Exposure is forwarded as a show event.
            Logger.i("ad_log", "gdt " + adType + " show, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdShow();
            }
        }

        /**
         * 插屏广告加载完毕
         */
        @Override
        public void onADReceive() {
            // Receiving the ad ends the load timing. Rendering success and failure are reported
            // separately through onRenderSuccess and onRenderFail.
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " suc, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
            // eCPM is derived only when bidding and only if the stored object is a
            // UnifiedInterstitialAD.
            if (param.isBidding() && ad.getAdObject() instanceof UnifiedInterstitialAD) {
                Logger.d("ad_log", "gdt " + adType + "cpm: " + ((UnifiedInterstitialAD) ad.getAdObject()).getECPM());
                // The value is divided by 100 before storing, as in the other formats.
                ad.setEcpm(((UnifiedInterstitialAD) ad.getAdObject()).getECPM() / 100);
            }
            // Success is reported before the callback, with the eCPM when bidding or the
            // configured price otherwise.
            AdReporter.reportLoadSuccess(param, param.getSource(), param.isBidding() ? ad.getEcpm() : param.getPrice());
            if (callback != null) {
                callback.onSuccess(ad);
            }

        }

        /**
         * 视频素材缓存成功
         */
        @Override
        public void onVideoCached() {

        }

        /**
         * 插屏广告渲染成功
         */
        @Override
        public void onRenderSuccess() {
            // Render success is forwarded without any reporting.
            Logger.i("ad_log", "gdt " + adType + " render suc, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderSuccess();
            }
        }

        /**
         * 插屏广告离开应用回调
         */
        @Override
        public void onADLeftApplication() {

        }

        /**
         * 插屏广告渲染失败回调
         */
        @Override
        public void onRenderFail() {
            // The SDK gives no reason for render failures, so the wrapper always receives code 0
            // and a fixed message.
            Logger.i("ad_log", "gdt " + adType + " render fail, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderFail(0, "render failed");
            }
        }

        /**
         * The click is recorded on the AdRuntime state before the wrapper is notified.
         */
        @Override
        public void onADClicked() {
            Logger.i("ad_log", "gdt " + adType + " clicked, isBidding: " + param.isBidding());
            AdRuntime.getInstance().getAdState().setAdClicked(true);
            if (ad != null) {
                ad.onAdClick();
            }
        }

        /**
         * The close is forwarded to the wrapper only.
         */
        @Override
        public void onADClosed() {
            Logger.i("ad_log", "gdt " + adType + " close, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdClose();
            }
        }

        /**
         * The failure is reported under "interstitial" for both the interstitial and the
         * full-screen load.
         */
        @Override
        public void onNoAD(AdError adError) {
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            // The log line sits inside the callback check, so a failure with no callback is
            // reported but not logged.
            if (callback != null) {
                Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load error, id = " + param.getAdId() + ", errorCode = " + adError.getErrorCode() + ", errorMsg: " + adError.getErrorMsg() + ", isBidding: " + param.isBidding());
                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
            AdReporter.reportLoadError(param, "interstitial", 2, adError.getErrorCode());
        }
    }

    /**
     * 广点通信息流模板回调
     */
    public static class ExpressFeedListener implements NativeExpressAD.NativeExpressADListener {
        /**
         * Starts as an empty string but is always overwritten from the params in the constructor.
         */
        public String adType = "";
        public final long startTime;
        public final ExpressFeedAd ad;
        public final AdLoadParam param;
        public final LoadCallback<ExpressFeedAd> callback;

        /**
         * Unlike the splash and reward listeners, this one receives a wrapper that has no SDK
         * object yet. onADLoaded attaches the object.
         */
        public ExpressFeedListener(ExpressFeedAd ad, AdLoadParam param, LoadCallback<ExpressFeedAd> adLoadCB) {
            this.ad = ad;
            this.param = param;
            this.callback = adLoadCB;
            this.adType = param.getAdType();
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * 信息流模板渲染成功
         */
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            // Render success is forwarded to the wrapper only.
            Logger.i("ad_log", "gdt " + adType + " render suc, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderSuccess();
            }
        }

        /**
         * 信息流模板渲染失败
         */
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // Render failure is forwarded with code 0 and a fixed message, because the SDK passes
            // only the view.
            Logger.i("ad_log", "gdt " + adType + " render fail, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderFail(0, "render fail");
            }
        }

        /**
         * Exposure of the view is forwarded as a show.
         */
        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.i("ad_log", "gdt " + adType + " show, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdShow();
            }
        }

        /**
         * Click handling is the same as in the other listeners: global flag first, then the
         * wrapper.
         */
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            Logger.i("ad_log", "gdt " + adType + " clicked, isBidding: " + param.isBidding());
            AdRuntime.getInstance().getAdState().setAdClicked(true);
            if (ad != null) {
                ad.onAdClick();
            }
        }

        /**
         * 当广告点击离开应用时调用
         */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        /**
         * The close of the view is forwarded to the wrapper.
         */
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger.i("ad_log", "gdt " + adType + " close, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdClose();
            }
        }


        /**
         * The only point where the feed wrapper gets its SDK object, its bidding flag and its
         * eCPM.
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            // A null or empty list is treated as a failure with code 0. It is reported under
            // "feed", and the method returns before touching the wrapper.
            if (ListUtils.isEmpty(list)) {
                Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load suc but result is empty, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
                if (callback != null) {
                    callback.onError(0, "load suc but result is empty");
                }
                AdReporter.reportLoadError(param, "feed", 2, 0);
                return;
            }
            // Without a wrapper there is nothing to deliver, so the callback is never invoked and
            // no success is reported.
            if (ad == null) {
                return;
            }
            Logger.i("ad_log", "gdt " + adType + " load suc, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
            // Only the first view is used, matching the single ad requested in loadExpressFeed.
            LADI adView = list.get(0);
            // The view is stored as the wrapper's ad object, and the bidding flag is set just
            // after it. Both are set here rather than at load time.
            ad.setAdObject(adView);
            // 告知是否为竞价广告
            ad.setBidding(param.isBidding());
            // Here the eCPM is read directly from the view, with no instanceof check.
            if (param.isBidding()) {
                Logger.d("ad_log", "gdt " + adType + "cpm: " + adView.getECPM());
                // Scaled down by 100, as in the other formats.
                ad.setEcpm(adView.getECPM() / 100);
            }
            // Success is reported with the eCPM when bidding or the configured price otherwise,
            // and then the callback receives the wrapper.
            AdReporter.reportLoadSuccess(param, param.getSource(), param.isBidding() ? ad.getEcpm() : param.getPrice());
            if (callback != null) {
                callback.onSuccess(ad);
            }
        }


        /**
         * SDK-level failure: timing, callback with the SDK code, then a "feed" error report.
         */
        @Override
        public void onNoAD(AdError error) {
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load error, id = " + param.getAdId() + ", errorCode = " + error.getErrorCode() + ", errorMsg: " + error.getErrorMsg() + ", isBidding: " + param.isBidding());
            if (callback != null) {
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
            AdReporter.reportLoadError(param, "feed", 2, error.getErrorCode());
        }

    }

    /**
     * 广点通模板流回调
     */
    public static class ExpressStreamListener implements NativeExpressAD.NativeExpressADListener {
        /**
         * The empty default is replaced from the params in the constructor.
         */
        public String adType = "";
        public final long startTime;
        public final ExpressStreamAd ad;
        public final AdLoadParam param;
        public final LoadCallback<ExpressStreamAd> callback;

        /**
         * The wrapper arrives without an SDK object; onADLoaded attaches the first returned view.
         */
        public ExpressStreamListener(ExpressStreamAd ad, AdLoadParam param, LoadCallback<ExpressStreamAd> adLoadCB) {
            this.ad = ad;
            this.param = param;
            this.callback = adLoadCB;
            this.adType = param.getAdType();
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * 模板广告加载到素材
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Load time is measured from this listener's construction in loadExpressStream.
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            // An empty or null result becomes an error with code 0, reported under "stream", and
            // the method ends there.
            if (ListUtils.isEmpty(list)) {
                Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load suc but result is empty, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
                if (callback != null) {
                    callback.onError(0, "load suc but result is empty");
                }
                // Reported with code 0 because the SDK supplies no error in this case.
                AdReporter.reportLoadError(param, "stream", 2, 0);
                return;
            }
            // A null wrapper ends processing silently after the time report.
            if (ad == null) {
                return;
            }
            Logger.i("ad_log", "gdt " + adType + " load suc, id = " + param.getAdId() + ", isBidding: " + param.isBidding());
            // Only the first view is kept, consistent with requesting one ad.
            LADI adView = list.get(0);
            ad.setAdObject(adView);
            // 告知是否为竞价广告
            ad.setBidding(param.isBidding());
            // eCPM is read from the view only for bidding requests and divided by 100 before
            // storing.
            if (param.isBidding()) {
                Logger.d("ad_log", "gdt " + adType + "cpm: " + adView.getECPM());
                ad.setEcpm(adView.getECPM() / 100);
            }
            // Success is reported before the callback, with the price chosen by the bidding flag.
            AdReporter.reportLoadSuccess(param, param.getSource(), param.isBidding() ? ad.getEcpm() : param.getPrice());
            if (callback != null) {
                callback.onSuccess(ad);
            }
        }

        /**
         * 模板广告点击回调
         */
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            // Marks the shared clicked state, then forwards the click to the wrapper.
            Logger.i("ad_log", "gdt " + adType + " clicked, isBidding: " + param.isBidding());
            AdRuntime.getInstance().getAdState().setAdClicked(true);
            if (ad != null) {
                ad.onAdClick();
            }
        }

        /**
         * 模板广告点击关闭回调
         */
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            // The close is forwarded to the wrapper.
            Logger.i("ad_log", "gdt " + adType + " close, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdClose();
            }
        }

        /**
         * 当广告点击离开应用时调用
         */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        /**
         * 模板广告曝光回调
         */
        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            // Exposure is forwarded as a show event.
            Logger.i("ad_log", "gdt " + adType + " show, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onAdShow();
            }
        }


        /**
         * 模板广告请求广告失败
         */
        @Override
        public void onNoAD(AdError error) {
            // Failure path for the stream format: time report, then the callback with the SDK code
            // and message, then a report under "stream".
            float loadSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000F;
            AdReporter.reportLoadTime(param, 2, loadSeconds);
            Logger.i("ad_log", param.getPosition() + ": gdt " + adType + " load error, id = " + param.getAdId() + ", errorCode = " + error.getErrorCode() + ", errorMsg: " + error.getErrorMsg() + ", isBidding: " + param.isBidding());
            if (callback != null) {
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
            // The error category matches the one used for an empty result in onADLoaded.
            AdReporter.reportLoadError(param, "stream", 2, error.getErrorCode());
        }

        /**
         * 模板广告渲染成功
         */
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            // Render success is forwarded to the wrapper only.
            Logger.i("ad_log", "gdt " + adType + " render suc, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderSuccess();
            }
        }

        /**
         * 模板广告渲染失败
         */
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // As with the feed format, render failure is forwarded with code 0 and a fixed
            // message.
            Logger.i("ad_log", "gdt " + adType + " render fail, isBidding: " + param.isBidding());
            if (ad != null) {
                ad.onRenderFail(0, "render fail");
            }
        }
    }

}
