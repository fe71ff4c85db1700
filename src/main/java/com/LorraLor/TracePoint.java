package com.LorraLor;

import android.graphics.PointF;

/**
 * A point of a trace: x is the time in seconds, y the value on the chart's scale.
 */
public class TracePoint extends PointF {

    public TracePoint(float x, float y) {
        super(x, y);
    }
}
