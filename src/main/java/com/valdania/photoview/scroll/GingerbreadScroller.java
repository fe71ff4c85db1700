/*
 * Fling animation backed by OverScroller, which, unlike Scroller, accepts the overX and overY
 * overscroll range. Calls are passed straight through, except that computeScrollOffset can run one
 * extra computation first.
 */
package com.valdania.photoview.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerbreadScroller extends ScrollerBase {
	protected final OverScroller scroller;
	/**
	 * When true, the next computeScrollOffset advances the animation twice and clears the flag; it
	 * starts out false.
	 */
	private boolean needsFlingUpdate = false;

	public GingerbreadScroller(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Run one extra computation first when flagged
		if (needsFlingUpdate) {
			scroller.computeScrollOffset();
			needsFlingUpdate = false;
		}

		// Then, get as usual the new offset and detect if fling is finished
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

}
