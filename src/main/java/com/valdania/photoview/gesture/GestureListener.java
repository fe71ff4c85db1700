/*
 * Callbacks a TouchDetector sends for drags, flings and pinch scaling.
 */
package com.valdania.photoview.gesture;

public interface GestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
