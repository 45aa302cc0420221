/*
 * Exercises BrowserActivity's loading states through its HintView: a progress bar while loading,
 * then on timeout or a main-frame error a message, a retry button and an empty title. The activity
 * is built from createIntent with a fixed URL, and the tests advance the simulated clock or call
 * the WebViewClient callbacks directly, since the WebView itself loads nothing here. `child` picks
 * the hint's progress bar, message or button by exact class.
 */
package com.talrobex.scan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scan.aismy3cxifh329cdo.R;
import com.talrobex.framework.view.HintView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    // A placeholder host: WebView loads nothing under Robolectric, and no test reaches the network.
    private static final String URL = "http://legal.example/page/yhxy.html";

    private BrowserActivity activity;
    private WebView webView;
    private HintView hint;

    @Before
    public void setUp() {
        // Rebuilt before each test, so every test starts with one fresh load of URL.
        activity = Robolectric.buildActivity(BrowserActivity.class, BrowserActivity.createIntent(URL)).setup().get();
        webView = activity.getBinding().webView;
        hint = activity.getBinding().hintView;
    }

    @Test
    public void timeoutShowsTheNetworkErrorAndRetryLoadsAgain() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(child(ProgressBar.class).isShown());
        // At 9900 ms the page is still loading; the next 100 ms reach 10 000 ms, when the error
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(child(Button.class).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNetworkError();

        // a marker load, so that the retry's own load of the page shows
        webView.loadUrl("about:blank");
        // Retry reloads the original URL, brings back the progress bar and hides the button.
        child(Button.class).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(child(ProgressBar.class).isShown());
        assertFalse(child(Button.class).isShown());
        // The retry gets its own full 10 s before the error shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNetworkError();
    }

    @Test
    public void mainFrameErrorShowsTheNetworkErrorEvenAfterThePageFinishes() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", URL);
        // A finished callback after the error must not clear the error state.
        client.onPageFinished(webView, URL);
        assertNetworkError();
    }

    @Test
    public void nonHttpLinksAreBlocked() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Non-http schemes are consumed (true), while an https link is left for the WebView to
        // load (false).
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/chat"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://legal.example/page/cpxy.html"));
    }

    private void assertNetworkError() {
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(child(ProgressBar.class).isShown());
        assertEquals(activity.getString(R.string.browser_network_loading_error),
                child(TextView.class).getText().toString());
        assertTrue(child(Button.class).isShown());
        assertEquals(activity.getString(R.string.browser_re_load), child(Button.class).getText().toString());
        // The title is cleared along with the error display.
        assertEquals("", activity.getBinding().tvTitle.getText().toString());
    }

    /** The hint's first child of exactly this class: its progress, message or retry button. */
    private <T extends View> T child(Class<T> type) {
        for (int i = 0; i < hint.getChildCount(); i++) {
            // An exact class match is needed because Button extends TextView: an instanceof test
            // could return the button when asked for the message.
            if (hint.getChildAt(i).getClass() == type) {
                return type.cast(hint.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
