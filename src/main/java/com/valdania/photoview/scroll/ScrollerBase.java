/*
 * Gives the fling scroller one abstract API and picks the implementation by the running SDK level:
 * one class below Gingerbread, one below Ice Cream Sandwich, and one from then on. PhotoView calls
 * fling once, then polls computeScrollOffset and the current position each frame.
 */
package com.valdania.photoview.scroll;

import android.content.Context;
import android.os.Build;

/**
 * The fling scroller PhotoView drives: the richest one the running API level has.
 */
public abstract class ScrollerBase {

    public static ScrollerBase getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new DefaultScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerbreadScroller(context);
        }
        return new IceCreamScroller(context);
    }

    public abstract boolean computeScrollOffset();

    /**
     * PhotoView passes 0 for overX and overY.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
