/*
 * Shows a web page from an intent-supplied URL in a WebView, with a title bar, a hint view for
 * loading and error states, and a load timeout. onSafeCreate sets up the layout and status bar,
 * reads the URL, title and back-button extras, configures the WebView and its client, then loads
 * the page and posts timeoutTask ten seconds ahead. The loadError and timedOut flags are shared by
 * the WebView callbacks and the timeout: onPageFinished clears the hint and sets the title only
 * when neither flag is set. Errors, SSL errors and onDestroy cancel the pending timeout, and the
 * hint's retry action resets both flags and reloads.
 */
package com.talrobex.scan.common;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.framework.view.HintView;
import com.talrobex.scan.databinding.ActivityBrowserBinding;
import com.scan.app.R;

import kotlin.text.StringsKt;

import log.Logger;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import appcontext.AppContext;
import app.util.NetworkUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import thread.HandlerUtil;
import app.util.ScreenUtil;
import x9.WindowUtil;

public final class BrowserActivity extends BaseFrameActivity {
    /**
     * The binding is inflated without locking on the first getBinding() call, using the activity's
     * layout inflater; in onSafeCreate, that first call is setContentView.
     */
    public final Lazy<ActivityBrowserBinding> binding;
    /**
     * This stays null when the intent has no ARG_TITLE, and onPageFinished then falls back to the
     * page's own title.
     */
    public String title;
    public String url;
    /**
     * Set by onLoadTimeout and cleared only by retryLoad, so once a load times out, later
     * onPageFinished calls leave the error view in place.
     */
    public boolean timedOut;
    /**
     * Set by onReceivedError and cleared at the end of every onPageFinished or by retryLoad.
     */
    public boolean loadError;
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel exactly the task that was
     * posted.
     */
    public Runnable timeoutTask;
    public boolean showProgressBar;
    public static final Launcher Companion = new Launcher();

    public BrowserActivity() {
        final class BindingInitializer extends Lambda<ActivityBrowserBinding> implements Function0<ActivityBrowserBinding> {
            BindingInitializer() {
                super(0);
            }

            @Override
            public ActivityBrowserBinding invoke() {
                return ActivityBrowserBinding.inflate(BrowserActivity.this.getLayoutInflater());
            }
        }
        binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new BindingInitializer());
        url = "";
        timeoutTask = () -> onLoadTimeout(this);
    }

    public static final void onBackClicked(BrowserActivity activity, View view) {
        // Steps back through WebView history while there is any, and closes the activity only on
        // the first page.
        if ( activity.getBinding().webView.canGoBack() ) {
            activity.getBinding().webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Both flags are cleared before reloading, so the next onPageFinished can hide the hint. When
     * the network is down, nothing is loaded, and the timeout is posted after 500 ms instead of
     * 10000 ms, so the error view returns half a second after the retry.
     */
    public static final void retryLoad(BrowserActivity activity, View view) {
        activity.getBinding().hintView.setVisibility(View.VISIBLE);
        activity.getBinding().tvTitle.setText("");
        activity.getBinding().hintView.setStatus(HintView.Status.LOADING);
        activity.loadError = false;
        activity.timedOut = false;
        if ( NetworkUtils.isNetworkAvailable() ) {
            activity.getBinding().webView.loadUrl(activity.url);
            HandlerUtil.postDelayed(activity.timeoutTask, 10000L);
        } else {
            HandlerUtil.postDelayed(activity.timeoutTask, 500L);
        }
    }

    public static final void onLoadTimeout(BrowserActivity activity) {
        // This is set before any view call, so it sticks even if the calls below throw. Any
        // Throwable from them is logged as a warning and swallowed, so the posted task never
        // propagates an exception.
        activity.timedOut = true;
        try {
            activity.getBinding().webView.stopLoading();
            activity.getBinding().hintView.setVisibility(View.VISIBLE);
            activity.getBinding().tvTitle.setText("");
            activity.getBinding().hintView.show(
                HintView.Status.NETWORK_ERROR,
                activity.getString(R.string.browser_network_loading_error), activity.getString(R.string.browser_re_load)
            );
        } catch (Throwable e) {
            Logger.w("browserAlger", "stopLoading after destroyedview");
        }
    }

    @Override
    public boolean handlesStatusBar() {
        return true;
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        // The steps run in order: the content view exists before the status bar placeholder is
        // looked up, and the WebView client is installed before startLoading issues the first
        // loadUrl.
        super.onSafeCreate(bundle);
        setContentView(getBinding().getRoot());
        WindowUtil.setTransparentStatusBar(this);
        WindowUtil.setLightStatusBar(this);
        applyStatusBarPadding();
        readIntent(getIntent());
        setupWebView();
        setupBackButton();
        startLoading();
    }

    public final void readIntent(Intent intent) {
        // The URL comes only from the intent extra, which replaces the empty initial value even
        // when the extra is missing.
        url = intent.getStringExtra("ARG_URL");
        title = intent.getStringExtra("ARG_TITLE");
        getBinding().tvTitle.setText(title);
        showProgressBar = intent.getBooleanExtra("SHOW_PROGRESSBAR", false);
    }

    public final void setupWebView() {
        // DOM storage, databases and JavaScript are enabled. Wide viewport with overview mode
        // makes pages lay out at their declared width and zoom out to fit the screen.
        getBinding().webView.getSettings().setDomStorageEnabled(true);
        getBinding().webView.getSettings().setDatabaseEnabled(true);
        getBinding().webView.getSettings().setJavaScriptEnabled(true);
        getBinding().webView.getSettings().setLoadWithOverviewMode(true);
        getBinding().webView.getSettings().setUseWideViewPort(true);
        getBinding().webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        getBinding().webView.requestFocus(View.FOCUS_DOWN);
        getBinding().webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Removes any JavaScript interfaces registered under these three names before the first
        // page loads.
        getBinding().webView.removeJavascriptInterface("searchBoxJavaBridge_");
        getBinding().webView.removeJavascriptInterface("accessibility");
        getBinding().webView.removeJavascriptInterface("accessibilityTraversal");

        getBinding().webView.setWebChromeClient(new WebChromeClient());
        getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                return TextUtils.isEmpty(url) || !StringsKt.startsWith(url, "http", false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(handler, "handler");
                Intrinsics.checkNotNullParameter(error, "error");
                Logger.d("browserAlger", "onReceivedSSLError: " + error.getPrimaryError());
                // SSL failures cancel the timeout and show an SSL-specific message, with a button
                // label of three spaces instead of the retry text.
                HandlerUtil.removeCallbacks(timeoutTask);
                getBinding().hintView.setVisibility(View.VISIBLE);
                getBinding().tvTitle.setText("");
                getBinding().hintView.show(
                    HintView.Status.NETWORK_ERROR,
                    getString(R.string.browser_ssl_error), "   "
                );
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Logger.d("browserAlger", "onPageFinished:" + loadError);
                // The page is shown only when it finished with no reported error and before the
                // timeout fired; only then is the pending timeout cancelled.
                if ( !loadError && !timedOut ) {
                    HandlerUtil.removeCallbacks(timeoutTask);
                    // An explicit ARG_TITLE always wins. Otherwise the page title is used, but one
                    // beginning with "http" is shown as empty.
                    if ( title == null ) {
                        String pageTitle = getBinding().webView.getTitle();
                        if ( !TextUtils.isEmpty(pageTitle) ) {
                            Intrinsics.checkNotNull(pageTitle);
                            if ( StringsKt.startsWith(pageTitle, "http", false) ) {
                                pageTitle = "";
                            }
                        }
                        getBinding().tvTitle.setText(pageTitle);
                    } else {
                        getBinding().tvTitle.setText(title);
                    }
                    getBinding().hintView.setVisibility(View.GONE);
                }
                // The reset comes after the check, so a page that reported an error keeps its
                // error view for this finish, and the next navigation starts with the flag clear.
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(description, "description");
                Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
                // The flag is set first so that an onPageFinished for the failing load does not
                // hide the error view.
                loadError = true;
                HandlerUtil.removeCallbacks(timeoutTask);
                // stopLoading and clearView are guarded separately, so a failure in one neither
                // skips the other nor prevents the error UI below.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    view.clearView();
                } catch (Exception e) {
                }
                Logger.d("browserAlger", "onReceivedError" + errorCode + description);
                getBinding().hintView.setVisibility(View.VISIBLE);
                getBinding().tvTitle.setText("");
                getBinding().hintView.show(
                    HintView.Status.NETWORK_ERROR,
                    getString(R.string.browser_network_loading_error), getString(R.string.browser_re_load)
                );
            }
        });
    }

    public final void setupBackButton() {
        // An optional label replaces the default back text only when it is non-empty.
        CharSequence backName = getIntent().getStringExtra("key_back_name");
        if ( backName != null && backName.length() != 0 ) {
            getBinding().tvBackName.setText(backName);
        }
        // With key_back_event, the label is hidden but keeps its space and a back button walks
        // WebView history. Without it, tapping the label closes the activity directly.
        if ( getIntent().getBooleanExtra("key_back_event", false) ) {
            getBinding().tvBackName.setVisibility(View.INVISIBLE);
            getBinding().backButton.setVisibility(View.VISIBLE);
            getBinding().backButton.setOnClickListener(view -> onBackClicked(this, view));
        } else {
            getBinding().tvBackName.setOnClickListener(view -> onCloseClicked(this, view));
        }
    }

    public final void applyStatusBarPadding() {
        // The placeholder view is sized to the status bar height, so content starts below the
        // transparent status bar set in onSafeCreate.
        View statusBarPlaceholder = findViewById(R.id.space);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        ViewGroup.LayoutParams params = statusBarPlaceholder.getLayoutParams();
        params.height = statusBarHeight;
        statusBarPlaceholder.setLayoutParams(params);
    }

    public final void startLoading() {
        // The retry listener is wired before loading starts. If no clean onPageFinished arrives
        // within 10000 ms, onLoadTimeout shows the network error view.
        getBinding().hintView.setErrorListener(view -> retryLoad(this, view));
        getBinding().hintView.setStatus(HintView.Status.LOADING);
        getBinding().webView.loadUrl(url);
        HandlerUtil.postDelayed(timeoutTask, 10000L);
    }

    @Override
    public void onBackPressed() {
        if ( getBinding().webView.canGoBack() ) {
            getBinding().webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The pending timeout is removed before the WebView is destroyed, so it cannot run against
        // the destroyed view.
        super.onDestroy();
        HandlerUtil.removeCallbacks(timeoutTask);
        getBinding().webView.destroy();
    }

    public static final ActivityBrowserBinding bindingOf(BrowserActivity activity) {
        return activity.getBinding();
    }

    public static final Intent createIntent(String url) {
        // Delegates to Launcher, which sets only ARG_URL.
        return Companion.buildIntent(url);
    }

    public static final void onCloseClicked(BrowserActivity activity, View view) {
        activity.finish();
    }

    public final boolean isTimedOut() {
        return timedOut;
    }

    public final boolean hasLoadError() {
        return loadError;
    }

    public final Runnable getTimeoutTask() {
        return timeoutTask;
    }

    public final String getTitleExtra() {
        return title;
    }

    public final ActivityBrowserBinding getBinding() {
        return binding.getValue();
    }

    public final void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final Intent buildIntent(String url) {
            // Only the URL extra is set, so the launched page takes its title from the loaded
            // page, keeps the default back label and closes when that label is tapped.
            Intrinsics.checkNotNullParameter(url, "url");
            Intent intent = new Intent(AppContext.get(), BrowserActivity.class);
            intent.putExtra("ARG_URL", url);
            return intent;
        }
    }
}
