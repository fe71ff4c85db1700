/*
 * Extends the single-pointer detector so a drag follows one chosen pointer among several. Before
 * passing each event to the base class, it updates the active pointer id on down, up, cancel and
 * pointer-up. It then turns that id into the index that getEventX and getEventY read.
 */
package com.valdania.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.valdania.photoview.PointerUtils;

@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {
	private int activePointerId = -1;
	private int activePointerIndex = 0;

	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getEventX(MotionEvent event) {
		// If activePointerIndex is not valid for this event, the thrown exception falls back to
		// the event's first pointer.
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	float getEventY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = -1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = PointerUtils.getPointerIndex(event.getAction());
			final int pointerId = event.getPointerId(pointerIndex);
			// With pointers 0 and 1 down, lifting id 0 at index 0 makes index 1 active, and
			// lastX/lastY move to that pointer so the next delta does not jump.
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
				activePointerId = event.getPointerId(newPointerIndex);
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
			}
			break;
		}

		activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
		return super.onTouchEvent(event);
	}
}
