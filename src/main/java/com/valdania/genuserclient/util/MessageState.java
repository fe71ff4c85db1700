package com.valdania.genuserclient.util;

import com.valdania.genuserclient.AppState;

/**
 * The application's global state under another name: every static member is AppState's own.
 */
public final class MessageState extends AppState {
    private MessageState() {
    }
}
