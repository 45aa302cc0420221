/*
 * Stand-in for Umeng push's entry point (com.umeng.message). Umeng push 6.0.1 is served, but its
 * classes carry no stack map frames and fail the verifier under Robolectric, so it is not used.
 * There is no push server here: it only counts the app starts it is told of.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private int appStarts;

    /**
     * The context argument is ignored in this stub, while Umeng's agent sets itself up from it.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Told once for each page the app opens. */
    public void onAppStart() {
        appStarts++;
    }
}
