package com.valdania.utilities.intent;

import com.my.androidlib.util.DateUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the request configuration and generates request IDs.
 */
public class RequestIds {

    public static boolean enabled = false;
    public static String APP_CODE = "05990001";
    public static Class activityClass;
    public static ArrayList<String> actionNames;
    public static Map<String, ArrayList<Map<String, String>>> extraActions;

    /**
     * Shared by all callers and starts at 0, so the first ID ends in 000001.
     */
    private static int sequence;

    /**
     * Generate a 20 length request ID.
     *
     * @return request ID.
     */
    public static String nextRequestId() {
        // After 999999 the counter wraps to 1, so the suffix stays at six digits.
        if (sequence == 999999) {
            sequence = 1;
        } else {
            ++sequence;
        }
        // A 14-digit timestamp plus a 6-digit zero-padded counter makes 20 characters, e.g.
        // yyyyMMddHHmmss followed by 000042.
        return String.format("%s%06d", DateUtils.formatNow("yyyyMMddHHmmss"), sequence);
    }
}
