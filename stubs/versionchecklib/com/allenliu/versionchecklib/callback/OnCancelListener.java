// Replacement (not the real library) for the update checker library, com.allenliu.versionchecklib.
package com.allenliu.versionchecklib.callback;

/**
 * Replacement for the update checker library's cancel callback: called when the user turns the
 * update down.
 */
public interface OnCancelListener {

    void onCancel();
}
