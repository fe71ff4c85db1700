package com.valdania.genuserclient.util;

import android.content.Context;

import com.my.androidlib.util.AndroidUtils;

public final class NetworkChecker {

    /**
     * True when a Wi-Fi or mobile network is connected.
     */
    public static boolean isAvailable(Context context) {
        return AndroidUtils.getNetworkType(context) != 0;
    }

    private NetworkChecker() {
    }
}
