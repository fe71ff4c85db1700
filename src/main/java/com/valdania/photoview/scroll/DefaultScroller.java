/*
 * Fling animation backed by android.widget.Scroller, with each call passed straight through.
 * computeScrollOffset advances the animation and returns false once it has ended. After that,
 * getCurrX and getCurrY hold the final position.
 */
package com.valdania.photoview.scroll;

import android.content.Context;
import android.widget.Scroller;

public class DefaultScroller extends ScrollerBase {
	private final Scroller scroller;

	public DefaultScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Simply return the scroller computation
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// Scroller.fling takes no overscroll range, so overX and overY are dropped and the fling
		// ends within the min and max bounds.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
