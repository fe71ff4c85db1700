package com.LorraLor;

/**
 * A mark on a trace at one time, such as a fetal movement: drawn by TraceChart as a short
 * vertical bar at the bottom of the chart.
 */
public class TraceEvent {
    private final int code;
    private int color;
    private float width;
    private TracePoint position;
    private boolean queued;

    public TraceEvent(int code) {
        this.code = code;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public TracePoint getPosition() {
        return position;
    }

    public void setPosition(TracePoint position) {
        this.position = position;
    }

    /**
     * A queued event stays on the chart until reset; one that is not is drawn in the next frame
     * only.
     */
    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }
}
