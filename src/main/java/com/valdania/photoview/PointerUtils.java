package com.valdania.photoview;

import android.view.MotionEvent;

public final class PointerUtils {

    /**
     * The pointer index carried in a MotionEvent action (ACTION_POINTER_DOWN / _UP).
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
