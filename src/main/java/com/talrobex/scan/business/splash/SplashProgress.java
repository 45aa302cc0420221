/*
 * Simulates a loading progress for the splash screen. start runs a background sequence that sleeps
 * 500 ms three times and, after each sleep, posts a step to the main thread. The listener gets 30,
 * then 80, then 100 immediately followed by success, so success arrives about 1.5 seconds after
 * start. Nothing in this class stops a started sequence.
 */
package com.talrobex.scan.business.splash;

import thread.HandlerUtil;

public final class SplashProgress {
    public static interface ProgressListener {
        void onProgress(int progress);
        void success();
    }

    public final ProgressListener callback;

    public SplashProgress(ProgressListener callback) {
        this.callback = callback;
    }

    public final void start() {
        HandlerUtil.runInBackground(() -> runProgressSequence(this));
    }

    private static final void runProgressSequence(SplashProgress progress) {
        try {
            Thread.sleep(500);
            HandlerUtil.postToMain(() -> reportStage30(progress));
            Thread.sleep(500);
            HandlerUtil.postToMain(() -> reportStage80(progress));
            Thread.sleep(500);
            HandlerUtil.postToMain(() -> reportComplete(progress));
        } catch (InterruptedException e) {
            // An interrupt ends the sequence at that point, so later stages and success are never
            // posted.
            throw sneakyThrow(e);
        }
    }

    private static final void reportStage80(SplashProgress progress) {
        progress.callback.onProgress(80);
    }

    private static final void reportStage30(SplashProgress progress) {
        progress.callback.onProgress(30);
    }

    private static final void reportComplete(SplashProgress progress) {
        // onProgress(100) comes before success, so the bar is full before the listener moves on.
        progress.callback.onProgress(100);
        progress.callback.success();
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
