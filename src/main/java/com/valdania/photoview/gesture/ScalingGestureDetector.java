/*
 * Adds pinch scaling on top of multi-pointer dragging. Each event goes to a ScaleGestureDetector
 * first and then to the drag handling, so one stream can yield both scale and drag callbacks.
 * isInProgress reports whether a scale is under way.
 */
package com.valdania.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScalingGestureDetector extends MultiPointerGestureDetector {
	protected final ScaleGestureDetector scaleDetector;

	public ScalingGestureDetector(Context context) {
		super(context);

		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();

				// Returning false leaves the event unhandled, so the ScaleGestureDetector keeps
				// accumulating movement instead of passing a NaN or infinite factor to the
				// listener.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;

				listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// NO-OP
			}
		};

		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isInProgress() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
