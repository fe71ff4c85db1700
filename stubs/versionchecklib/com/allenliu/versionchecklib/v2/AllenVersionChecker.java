// Replacement (not the real library) for the update checker library, com.allenliu.versionchecklib.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Replacement for the update checker library's entry point: downloadOnly starts an update for a
 * download URL already known (the app asks its own server whether there is a newer version).
 */
public class AllenVersionChecker {

    private static final AllenVersionChecker instance = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return instance;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }
}
