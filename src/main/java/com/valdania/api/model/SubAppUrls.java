package com.valdania.api.model;

/**
 * The links of the sub-applications (network clinic, fetal heart monitoring) the server gives at start-up.
 */
public class SubAppUrls {
    public static String networkClinicUrl;
    public static String fetalHeartUrl;

    public SubAppUrls() {
    }
}
