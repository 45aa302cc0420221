/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.comm.pi;

/** A loaded ad with its bid price. */
public interface LADI {
    /** The ad's price in cents (fen) per thousand shows. */
    int getECPM();
}
