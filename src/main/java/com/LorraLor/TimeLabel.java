package com.LorraLor;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A text label at (x, y), y being the baseline; x is placed according to the text paint's
 * alignment. With a background paint, a box padded by the given amounts is drawn behind it.
 */
public class TimeLabel {
    private float x;
    private float y;
    private String text;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void draw(Paint textPaint, Paint backgroundPaint, int paddingLeft, int paddingTop,
                     int paddingRight, int paddingBottom, Canvas canvas) {
        if (text == null) {
            return;
        }
        if (backgroundPaint != null) {
            float width = textPaint.measureText(text);
            float left = x;
            if (textPaint.getTextAlign() == Paint.Align.CENTER) {
                left -= width / 2;
            } else if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                left -= width;
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawRect(left - paddingLeft, y + fm.ascent - paddingTop,
                    left + width + paddingRight, y + fm.descent + paddingBottom, backgroundPaint);
        }
        canvas.drawText(text, x, y, textPaint);
    }
}
