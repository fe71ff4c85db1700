package com.valdania.genuserclient;

import com.valdania.api.model.ApiClient;

/**
 * The application's global state under another name: besides AppState's own static members it
 * holds the two its callers read under these names.
 */
public final class AppData extends AppState {
    public static String hospitalId;
    public static ApiClient config;

    private AppData() {
    }
}
