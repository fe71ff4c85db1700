/*
 * A pull-to-refresh list whose inner list stops intercepting touch moves once a gesture's
 * accumulated horizontal travel exceeds its vertical travel, so child views can take horizontal
 * slides. createRefreshableView swaps in the inner SlideInterceptListView, which reads the outer
 * slideDisabled flag set through setDisableSlide; while that flag is true, every event goes
 * straight to the base interception.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshLeftSlideListView extends PullToRefreshListView {

	/**
	 * When true, the inner list skips its own tracking and defers entirely to the base
	 * interception.
	 */
	private boolean slideDisabled;

	public PullToRefreshLeftSlideListView(Context context) {
		super(context);
	}

	public PullToRefreshLeftSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLeftSlideListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshLeftSlideListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public void setDisableSlide(boolean disable) {
		slideDisabled = disable;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The pull-to-refresh base calls this to build its wrapped list, and returning the
		// subclass here is what puts the horizontal-slide check in effect.
		return new SlideInterceptListView(context, attrs);
	}

	// Does not intercept touches while the gesture moves more horizontally than vertically,
	// so child views can handle horizontal slides.
	protected class SlideInterceptListView extends PullToRefreshListView.InternalListView {

		/**
		 * Position from the previous event, used to measure each step.
		 */
		private float lastX;
		private float lastY;

		/**
		 * Sums of absolute per-move distances since the last down event, so back-and-forth motion
		 * still adds up: moves of +5 then -5 px in x give 10, not 0.
		 */
		private float totalDeltaX;
		private float totalDeltaY;

		public SlideInterceptListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (!slideDisabled) {
				float curX;
				float curY;
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Reset on each down event so a new gesture's ratio is not skewed by the
					// previous one.
					totalDeltaX = totalDeltaY = 0;
					lastX = ev.getX();
					lastY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					curX = ev.getX();
					curY = ev.getY();
					float deltaX = Math.abs(curX - lastX);
					float deltaY = Math.abs(curY - lastY);
					totalDeltaX += deltaX;
					totalDeltaY += deltaY;
					lastX = curX;
					lastY = curY;
					// Example: after moves totalling 12 px across and 8 px down, this returns
					// false and the list does not take the gesture; a tie falls through to the
					// base.
					if (totalDeltaX > totalDeltaY) {
						return false;
					}
					break;

				default:
					break;
				}
			}
			// Down events and mostly vertical moves reach here, letting the base list intercept
			// scrolls as usual.
			return super.onInterceptTouchEvent(ev);
		}
	}

}
