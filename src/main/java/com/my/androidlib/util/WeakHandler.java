/*
 * Handler that passes each message to a MessageCallback held only through a weak reference, so the
 * handler does not keep the callback alive. Messages are dropped once the callback is collected,
 * or when the no-argument constructor was used.
 */
package com.my.androidlib.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	private WeakReference<MessageCallback> callbackRef;

	public interface MessageCallback {
		public void onMessage(Message msg);
	}

	public WeakHandler(MessageCallback callback) {
		callbackRef = new WeakReference<MessageCallback>(callback);
	}
	
	public WeakHandler() {
		// pass
	}

	@Override
	public void handleMessage(Message msg) {
		if (callbackRef != null) {
			MessageCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onMessage(msg);
			}
		}
	}
}
