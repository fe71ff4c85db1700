/*
 * Holds app-wide constants: a broadcast action name built from this class's name, and a password
 * hint that fills a string resource with 6 and 20.
 */
package com.valdania.genuserclient;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppConstants {
    public final static String LOGINED_ACTION = AppConstants.class.getName() + ".Logined";

    @SuppressLint("StringFormatMatches")
    public static String getPasswordHint(Context context) {
        return String.format(context.getResources().getString(R.string.prompt_password_size_error),
                6, 20);
    }

    private AppConstants() {
    }
}
