/*
 * Contract used to feed touch events to a detector and query its gesture state.
 */
package com.valdania.photoview.gesture;

import android.view.MotionEvent;

public interface TouchDetector {
	void setListener(GestureListener listener);

	boolean isInProgress();

	boolean isDragging();

	boolean onTouchEvent(MotionEvent event);
}
