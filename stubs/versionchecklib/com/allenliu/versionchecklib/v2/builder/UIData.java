// Replacement (not the real library) for the update checker library, com.allenliu.versionchecklib.
package com.allenliu.versionchecklib.v2.builder;

/**
 * Replacement for the update checker library's dialog data: the title and text shown to the user
 * and the URL of the new package.
 */
public class UIData {

    String title;
    String content;
    String downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
