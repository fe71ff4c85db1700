package com.valdania.genuserclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.my.androidlib.util.Logger;

public final class AppInitializer {

    /**
     * Runs first when the application starts: the HTTP traffic is logged only in a debuggable
     * build.
     */
    public static void init(Context context) {
        Logger.enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private AppInitializer() {
    }
}
