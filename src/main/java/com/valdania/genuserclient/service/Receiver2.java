/*
 * Receives broadcasts and does nothing, since onReceive is empty.
 */
package com.valdania.genuserclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
