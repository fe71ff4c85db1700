package com.valdania.genuserclient;

/**
 * The application's global state under another name: every static member is AppState's own.
 */
public final class AppSession extends AppState {
    private AppSession() {
    }
}
