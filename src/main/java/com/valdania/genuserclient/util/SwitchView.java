/*
 * A switch drawn as a pill-shaped track with a round knob. A tap either toggles the state or, when
 * a listener is set, asks the listener, which is expected to call setState itself. onDraw picks
 * the colours and the knob position from the on flag. onMeasure asks for 52 by 30 dp unless the
 * parent constrains it.
 */
package com.valdania.genuserclient.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the listener to switch on or off; the listener decides and calls
 * setState. Without a listener a tap toggles the state directly.
 */
public class SwitchView extends View implements View.OnClickListener {

    /**
     * The listener receives the state the tap asks for; the switch keeps its current state until
     * setState is called.
     */
    public interface SwitchStateListener {
        void onSwitchedOn();

        void onSwitchedOff();
    }

    private boolean on;
    private SwitchStateListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnStateChangedListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the state and redraws without calling the listener, so a listener can call it
     * without looping back.
     */
    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap flips the state at once; with one, an on switch asks for off
        // and an off switch asks for on.
        if (listener == null) {
            setState(!on);
        } else if (on) {
            listener.onSwitchedOff();
        } else {
            listener.onSwitchedOn();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the preferred size is 104 by 60 px; resolveSize lets an exact or smaller
        // parent limit override it.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height gives the track round ends.
        float radius = height / 2;
        paint.setColor(on ? 0xFF4CD964 : 0xFFCCCCCC);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob sits at the right end when on and at the left when off. Its radius is 2 px
        // smaller, leaving a thin ring of track colour around it.
        float cx = on ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
