/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by Maven Central): a placeholder ad
 * service: no network, no real ads.
 */
package com.qq.e.comm.pi;

/** A loaded ad with its bid price. */
public interface LADI {
    /** The ad's price in cents (fen) per thousand shows. */
    int getECPM();

    /** Tells the network the ad won the bid at [price]; the placeholder has no one to tell. */
    void sendWinNotification(int price);

    /** Tells the network the ad lost the bid; the placeholder has no one to tell. */
    void sendLossNotification(int price, int reason, String adnId);
}
