/*
 * Keeps the one convert-status listener a page registers under the key
 * registerConvertStatusListener and passes each status response to it on the UI thread until
 * destroyed.
 */
package com.kwad.components.core.webview.convert;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.response.kwai.ConvertStatusResponse;
import com.kwad.sdk.core.webview.kwai.ConvertStatusListener;
import com.kwad.sdk.core.webview.kwai.WebViewHandler;
import com.kwad.sdk.utils.ThreadUtils;

/**
 * 注册获得一个监听器通知页面转化状态
 */
public class RegisterConvertStatusHandler implements WebViewHandler {
    private ConvertStatusListener listener;

    @Override
    public void register(String referenceId, @NonNull ConvertStatusListener commonListener) {
        // A later register call replaces the earlier listener, and the reference id is not used.
        listener = commonListener;
    }

    @Override
    @NonNull
    public final String getKey() {
        return "registerConvertStatusListener";
    }

    public final void dispatchConvertStatus(final ConvertStatusResponse convertStatusResponse) {
        // The listener is taken now: onDestroy may clear the field before the post runs.
        final ConvertStatusListener current = listener;
        if (current != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    current.onConvertStatus(convertStatusResponse);
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        // Later dispatch calls then do nothing, but a post already queued still reaches the
        // listener it captured.
        listener = null;
    }
}
