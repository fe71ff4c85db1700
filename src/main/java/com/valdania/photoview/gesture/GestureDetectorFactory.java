/*
 * Picks the detector by API level and then attaches the listener: below Eclair (API 5) the
 * single-pointer base, below Froyo (API 8) the multi-pointer one, and from API 8 on the scaling
 * one.
 */
package com.valdania.photoview.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {

	public static TouchDetector create(Context context, GestureListener listener) {
		TouchDetector detector;
		int sdkInt = Build.VERSION.SDK_INT;

		if (sdkInt < Build.VERSION_CODES.ECLAIR) {
			detector = new BaseGestureDetector(context);
		} else if (sdkInt < Build.VERSION_CODES.FROYO) {
			detector = new MultiPointerGestureDetector(context);
		} else {
			detector = new ScalingGestureDetector(context);
		}

		detector.setListener(listener);

		return detector;
	}
}
