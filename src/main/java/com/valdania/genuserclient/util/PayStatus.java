package com.valdania.genuserclient.util;

/**
 * Set when a payment has been handed to the pay app and its answer is still awaited.
 */
public final class PayStatus {
    public static boolean payInProgress;

    private PayStatus() {
    }
}
