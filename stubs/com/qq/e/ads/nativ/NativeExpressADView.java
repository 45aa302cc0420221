/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.PlaceholderAd;

/**
 * One template ad, to be put in the page. render() fills it with the placeholder; it reports its
 * exposure once it is both rendered and attached to a window.
 */
public class NativeExpressADView extends FrameLayout implements LADI {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ADSize adSize;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adSize = adSize;
        this.listener = listener;
    }

    /**
     * Puts the placeholder in; onRenderSuccess follows. A tap reports onADClicked, the close control
     * onADClosed (the page takes the view away).
     */
    public void render() {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width > 0 ? (int) (adSize.width * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adSize.height > 0 ? (int) (adSize.height * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        removeAllViews();
        addView(PlaceholderAd.create(getContext(), "×", v -> listener.onADClicked(this),
                v -> listener.onADClosed(this)), new LayoutParams(width, height));
        // Rendering always succeeds in this stub, one main-loop turn later, while the SDK can
        // instead report onRenderFail.
        handler.post(() -> {
            rendered = true;
            listener.onRenderSuccess(this);
            expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::expose);
    }

    private void expose() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    /** Takes the placeholder out; nothing more is reported. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    public int getECPM() {
        return PlaceholderAd.ECPM;
    }

}
