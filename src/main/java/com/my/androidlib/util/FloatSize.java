package com.my.androidlib.util;

/**
 * A width and a height in float units.
 */
public class FloatSize {

    private final float width;
    private final float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
