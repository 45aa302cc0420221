/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.comm.util;

/** Why an ad request failed. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
