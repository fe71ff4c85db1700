/*
 * Puts a RecyclerView between a header and a footer loading bar and turns an extra drag at the
 * list's edge into a pull event. PullRecyclerView watches touch events and shows the matching bar
 * when pullMode allows that edge. On release it calls startPull, which sets the bar label to
 * loading and notifies the PullListener. The owner loads its data and then calls stopPull, which
 * hides both bars and lets the next pull be detected; until then further pulls are ignored.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.DimenUtils;

/**
 * 带有升降功能的RecyclerView
 *
 */
public class PullLayout extends RelativeLayout {
    private PullRecyclerView recyclerView;
    private PullListener     pullListener;
    private View             headView;
    private View             footView;
    /**
     * Bit flags: 2 allows pulling at the top with the header and 1 at the bottom with the footer,
     * so 3 allows both, and the default 0 turns pulling off.
     */
    private int              pullMode;

    public PullLayout(Context context) {
        super(context);

        init(context);
    }

    public PullLayout(Context context, AttributeSet attributes) {
        super(context, attributes);

        init(context);
    }

    public PullLayout(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);

        init(context);
    }

    @SuppressLint("NewApi")
    public PullLayout(Context context, AttributeSet attributes, int defaultStyle, int defaultStyleRes) {
        super(context, attributes, defaultStyle, defaultStyleRes);

        init(context);
    }

    private void init(Context context) {
        headView = new LoadingFooterView(context);
        headView.setId(R.id.prv_head_view_id);
        LayoutParams headViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headViewLP.addRule(ALIGN_PARENT_TOP);
        addView(headView, headViewLP);

        footView = new LoadingFooterView(context);
        footView.setId(R.id.prv_foot_view_id);
        LayoutParams footViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footViewLP.addRule(ALIGN_PARENT_BOTTOM);
        addView(footView, footViewLP);

        recyclerView = new PullRecyclerView(context);
        LayoutParams recyclerViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list sits between the two bars, so showing a bar shrinks the list instead of
        // covering it.
        recyclerViewLP.addRule(BELOW, headView.getId());
        recyclerViewLP.addRule(ABOVE, footView.getId());
        addView(recyclerView, recyclerViewLP);

        // Both bars start hidden; onTouchEvent shows one when a pull is recognised, and stopPull
        // hides them again.
        headView.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
    }

    public void setOnPullListener(PullListener l) {
        this.pullListener = l;
    }

    private void startPull(int direction) {
        // 2：头部加载，其余：底部加载
        if (direction == 2) {
            ((LoadingFooterView)headView).setLabel(R.string.info_loading);
        } else {
            ((LoadingFooterView)footView).setLabel(R.string.info_loading);
        }

        if (pullListener != null) {
            // The direction passed on is pendingDirection, so the listener gets 2 for a header
            // pull and 1 for a footer pull.
            pullListener.onPull(this, direction);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getPullMode() {
        return pullMode;
    }

    public void setPullMode(int pullMode) {
        this.pullMode = pullMode;
    }

    /**
     * Ends the pull that onPull reported once its loading is done: the bars are hidden and the
     * next pull can start.
     */
    public void stopPull() {
        recyclerView.touchState = PullRecyclerView.NONE;
        headView.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
    }

    public interface PullListener {
        void onPull(View view, int direction);
    }

    private static class LoadingFooterView extends LinearLayout {
        private ProgressBar progressBar;
        private TextView    labelText;

        public LoadingFooterView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            Resources res = context.getResources();
            // 8 dp in pixels serves as the top and bottom padding and also as the gap between
            // spinner and label.
            int p = DimenUtils.dpToPx(context, 8.0F);
            setPadding(0, p, 0, p);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.color.view_bg_gray);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams progressBarLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(progressBar, progressBarLP);

            labelText = new TextView(context);
            labelText.setText(R.string.info_loading_by_up);
            labelText.setTextColor(res.getColor(R.color.text_color_gray_light));
            // setTextSize with a bare number uses scaled pixels, so the label follows the user's
            // font size setting.
            labelText.setTextSize(16);
            LinearLayout.LayoutParams lableTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lableTextLP.leftMargin = p;
            addView(labelText, lableTextLP);
        }

        public void setLabel(int id) {
            labelText.setText(id);
        }
    }

    /**
     * Detects an edge pull. touchState goes from NONE to NORMAL once a pull is recognised, then to
     * INTERNAL on release. Only NONE starts a pull and only NORMAL fires one; stopPull sets the
     * state back to NONE.
     */
    private class PullRecyclerView extends RecyclerView {
        private final static int NONE     = 0;
        private final static int NORMAL   = 1;
        private final static int INTERNAL = 2;

        /**
         * scrollDy is the last dy from the scroll listener and is reset to 0 on touch down, so a
         * non-zero value means the list scrolled during this gesture, which blocks a pull.
         */
        private int   scrollDy;
        private int   touchState;
        private float lastY;
        private int pendingDirection = NONE; // 待处理的拉动方向

        public PullRecyclerView(Context context) {
            super(context);

            setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollDy = dy;
                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
		@Override
        public boolean onTouchEvent(MotionEvent e) {
            // RecyclerView handles the event first so normal scrolling is unchanged, and its
            // result is returned as it is.
            boolean handled = super.onTouchEvent(e);

            int action = e.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                if (touchState == NONE) {
                    float y = e.getY();
                    // A lastY of 0 means nothing has been read yet in this gesture, so the first
                    // move only records the position.
                    if (lastY == 0) {
                        lastY = y;
                    } else if (y != lastY) {
                        // lastY is updated after every move that changes y, so the 5-pixel
                        // threshold applies between two move events and not to the whole drag;
                        // going from 100 to 108 gives yt 8, enough for a header pull.
                        float yt = y - lastY;
                        if (yt > 5) {            // 手指向下移动，显示头部
                            if (scrollDy == 0 && (pullMode & 2) > 0) {
                                touchState = NORMAL;
                                pendingDirection = 2;
                                headView.setVisibility(View.VISIBLE);
                            }
                        } else if (yt < -5) {    // 手指向上移动，显示底部
                            if ((pullMode & 1) > 0 && scrollDy == 0) {
                                touchState = NORMAL;
                                pendingDirection = 1;
                                footView.setVisibility(View.VISIBLE);
                            }
                        }
                        lastY = y;
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // These fields are reset only when no pull is active, so a pull waiting for
                // stopPull keeps its direction.
                if (touchState == NONE) {
                    lastY = 0;
                    scrollDy = 0;
                    pendingDirection = NONE;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Release moves the state to INTERNAL before calling startPull, so touches made
                // while data loads cannot start a second pull before stopPull.
                if (touchState == NORMAL) {
                    touchState = INTERNAL;
                    scrollDy = 0;
                    lastY = 0;

                    if (pendingDirection != NONE) {
                        startPull(pendingDirection);
                    }
                }
            }

            return handled;
        }
    }
}
