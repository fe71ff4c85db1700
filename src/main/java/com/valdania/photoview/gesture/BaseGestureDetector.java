/*
 * Turns one pointer's touch stream into drag and fling callbacks on a GestureListener. ACTION_DOWN
 * obtains a VelocityTracker and records the start point in lastX/lastY. ACTION_MOVE reports deltas
 * once the finger has passed the touch slop, and ACTION_UP may turn the tracked velocity into a
 * fling. UP and CANCEL both recycle the tracker, and subclasses choose which pointer is read
 * through getEventX and getEventY.
 */
package com.valdania.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.valdania.photoview.log.LoggerHolder;

public class BaseGestureDetector implements TouchDetector {
	protected GestureListener listener;
	float lastX;
	float lastY;
	private VelocityTracker velocityTracker;
	private boolean isDragging;
	final float minFlingVelocity;
	final float touchSlop;

	@Override
	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

	public BaseGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	float getEventX(MotionEvent event) {
		return event.getX();
	}

	float getEventY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean isInProgress() {
		// No scale detection here, so a gesture is never in progress
		return false;
	}

	@Override
	public boolean isDragging() {
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw action is compared, so pointer down and pointer up actions, which carry extra
		// bits, match no case here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(event);
			} else {
				LoggerHolder.getLogger().info("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getEventX(event);
			lastY = getEventY(event);
			isDragging = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final float x = getEventX(event);
			final float y = getEventY(event);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// lastX/lastY stay at the down point until dragging starts, so the test measures total
			// travel: with dx 3 and dy 4 the distance is 5, under a slop of 8. Once it passes, the
			// first onDrag reports the whole distance, slop included.
			if (!isDragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (isDragging) {
				listener.onDrag(dx, dy);
				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (isDragging) {
				if (null != velocityTracker) {
					lastX = getEventX(event);
					lastY = getEventY(event);

					// Velocity in pixels per second
					velocityTracker.addMovement(event);
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity();
					final float vY = velocityTracker.getYVelocity();

					// If the velocity reaches the minimum fling velocity,
					// perform a fling
					if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
						// Both velocities are negated, so a finger moving right at 1200 px/s
						// arrives as velocityX -1200; the start point is the lift-off position
						// just stored.
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}

		return true;
	}
}
