package com.LorraLor;

/**
 * A finger on LorraLorMonitor: its pointer id, where it is now and where it was when
 * savePosition last ran, so getDx/getDy give the move since then.
 */
public class TouchPoint {
    private final int id;
    private float x;
    private float y;
    private float lastX;
    private float lastY;

    public TouchPoint(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.lastX = x;
        this.lastY = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getLastX() {
        return lastX;
    }

    public float getDx() {
        return x - lastX;
    }

    public float getDy() {
        return y - lastY;
    }

    public void savePosition() {
        lastX = x;
        lastY = y;
    }
}
