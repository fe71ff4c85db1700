/*
 * Sends log lines to logcat and returns the byte count that Log.d or Log.i reports.
 */
package com.valdania.photoview.log;

import android.util.Log;

public class LogcatLogger implements Logger {

	@Override
	public int debug(String tag, String txt) {
		return Log.d(tag, txt);
	};

	@Override
	public int info(String tag, String txt) {
		return Log.i(tag, txt);
	}
}
