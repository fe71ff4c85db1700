/*
 * Slides a content view left to uncover a menu by changing the content's left margin inside a
 * RelativeLayout. offset is how far the content has moved (0 when closed, menuWidth when open),
 * and every change goes through setContentMargin(-offset). Touches passed to handleTouch feed a
 * GestureDetector: onScroll drags the content, onSingleTapUp closes the drawer or reports a tap,
 * and on release the position snaps to the nearer end. setOpen either jumps or runs AnimationStep
 * on the given Handler every 10 ms. A one-time pre-draw listener reads the sizes all of this
 * depends on.
 */
package com.my.androidlib.util;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 一个侧滑控制器，在Activity的onCreate方法中使用，用于完成侧滑效果，需要主动调用其public方法，
 * 在需要侧滑的Activity主内容View上添加监听onTouch：
 * swipe.handleTouch(event);
 */
public class SwipeDrawer implements GestureDetector.OnGestureListener {
    private boolean opened;
    private int menuWidth, height;
    private GestureDetector gestureDetector;
    private ViewGroup parent;
    private View menu, content;
    /**
     * dragging is decided for each gesture in onDown. animating is set by the AnimationStep
     * constructor and cleared when the animation ends; while set, it blocks the release snap and
     * animated setOpen calls.
     */
    private boolean dragging, animating;
    private int offset;
    private AnimationStep slideAnimator;
    private Handler handler;
    private SlideListener listener;

    public interface SlideListener {
        void onStateChanged(boolean isOpen);

        void onContentTapped();
    }

    private void animateTo(boolean forward, int offset) {
        // Removing the pending step first keeps a single animation driving offset; the new step
        // starts from the current offset.
        if (slideAnimator != null)
            handler.removeCallbacks(slideAnimator);
        slideAnimator = new AnimationStep(forward, offset);
        handler.postDelayed(slideAnimator, 10);
    }

    @SuppressWarnings("deprecation")
    public SwipeDrawer(Handler handler, final ViewGroup parent, View content, View menu, boolean initialOpenState) {
        this.handler = handler;
        gestureDetector = new GestureDetector(parent.getContext(), this);
        this.parent = parent;
        this.content = content;
        this.menu = menu;
        opened = initialOpenState;
        if (initialOpenState) {
            dragging = false;
        }
        parent.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    boolean measured;

                    @Override
                    public boolean onPreDraw() {
                        // Runs only on the first pre-draw. The menu width comes from the menu's
                        // layout params, and the content width is pinned to the parent's width so
                        // that changing the margin moves the content instead of shrinking it.
                        // Returning false skips that frame, so the new params are laid out before
                        // anything is drawn.
                        if (!measured) {
                            measured = true;
                            menuWidth = SwipeDrawer.this.menu.getLayoutParams().width;
                            offset = 0;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SwipeDrawer.this.content
                                    .getLayoutParams();
                            params.width = SwipeDrawer.this.parent.getWidth();
                            if (SwipeDrawer.this.opened) {
                                params.leftMargin = -menuWidth;
                                offset = menuWidth;
                            }
                            SwipeDrawer.this.content.setLayoutParams(params);
                            height = SwipeDrawer.this.parent.getHeight();
                            return false;
                        }
                        return true;
                    }
                });
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;

    }

    public void handleTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // On release, snaps to the nearer end: with menuWidth 300, an offset of 160 opens and 140
        // closes, and the listener is told the result each time. This is skipped while animating,
        // so a close animation started by onSingleTapUp during the same event is not overridden
        // here.
        if (event.getAction() == MotionEvent.ACTION_UP && !animating) {
            opened = false;
            if (offset >= menuWidth / 2) {
                offset = menuWidth;
                opened = true;
            } else
                offset = 0;
            setContentMargin(-offset);
            if (listener != null)
                listener.onStateChanged(opened);
        }
    }

    @SuppressWarnings("deprecation")
    private void setContentMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content
                .getLayoutParams();
        params.leftMargin = margin;
        content.setLayoutParams(params);
    }

    public void setOpen(boolean open, boolean animated) {
        // An animated request is ignored while another animation runs; an immediate request always
        // applies.
        if (!animating || !animated) {
            if (opened != open) {
                opened = open;
                if (opened) {
                    if (animated)
                        animateTo(true, menuWidth);
                    else {
                        offset = menuWidth;
                        setContentMargin(-offset);
                    }
                } else {
                    if (animated)
                        animateTo(false, 0);
                    else {
                        offset = 0;
                        setContentMargin(-offset);
                    }
                }
            } else {
                // The drawer is already marked closed but was left partly dragged open, so the
                // content is brought back to 0.
                if (!open && offset > 0) {
                    if (!animated) {
                        offset = 0;
                        setContentMargin(-offset);
                    } else
                        animateTo(false, 0);
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A drag can start only while the drawer is closed; an open drawer is closed by a tap, not
        // by dragging it back.
        dragging = !opened;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (opened) {
            setOpen(false, true);
            if (listener != null)
                listener.onStateChanged(false);
        } else if (listener != null)
            listener.onContentTapped();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Moving outside the parent's vertical bounds cancels the drag for the rest of the
        // gesture.
        if (e2.getY() < 0 || e2.getY() > height) {
            dragging = false;
        }
        // distanceX is the previous x minus the current x, so moving the finger left is positive
        // and opens the drawer. The float is truncated when added to the int offset, which is kept
        // within 0 to menuWidth.
        if (dragging && distanceX > 0 && menuWidth > 0 && offset < menuWidth) {
            offset += distanceX;
            if (offset > menuWidth)
                offset = menuWidth;
            setContentMargin(-offset);
        } else if (dragging && distanceX < 0 && offset > 0 && menuWidth > 0) {
            offset += distanceX;
            if (offset < 0)
                offset = 0;
            setContentMargin(-offset);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    private class AnimationStep implements Runnable {
        private int target, step;
        private boolean opening;

        public AnimationStep(boolean open, int target) {
            animating = true;
            opening = open;
            this.target = target;
            // Moves an eighth of the distance per frame, for example 0 to 240 in steps of 30; a
            // distance under 8 still moves 1 per frame.
            step = (target - offset) / 8;
            if (step == 0)
                step = open ? 1 : -1;
        }

        @Override
        public void run() {
            offset += step;
            boolean finished = false;
            if (opening) {
                // Reaching the target exactly does not count as finished, so one more step
                // overshoots and is clamped back. Closing always ends at 0, whatever the target.
                if (offset > target) {
                    finished = true;
                    offset = target;
                }
            } else {
                if (offset < 0) {
                    finished = true;
                    offset = 0;
                }
            }
            setContentMargin(-offset);
            if (!finished) {
                // Reposts through the field, which is this step unless animateTo has replaced it.
                handler.postDelayed(slideAnimator, 10);
            } else
                animating = false;
        }
    }
}
