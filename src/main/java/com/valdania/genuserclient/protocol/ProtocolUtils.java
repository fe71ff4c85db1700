package com.valdania.genuserclient.protocol;

import com.valdania.genuserclient.api.ApiConfig;

public final class ProtocolUtils {

    /**
     * The label of a gender code as the server sends it: 0 woman, 1 man, anything else unknown.
     */
    public static String formatGender(int gender) {
        return ApiConfig.sexLabel(gender);
    }

    private ProtocolUtils() {
    }
}
