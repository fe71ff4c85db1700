package com.valdania.genuserclient.util;

/**
 * How each report type is paid for; "0" means the report needs no payment.
 */
public final class PayConfig {
    public static String lisPayMode = "";
    public static String risPayMode = "";
    public static String zycoursePayMode = "";

    private PayConfig() {
    }
}
