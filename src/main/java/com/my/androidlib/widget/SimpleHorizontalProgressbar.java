/*
 * Horizontal progress bar that moves itself forward on a Handler when real progress is unknown.
 * startAutoProgress resets the bar and posts autoStepRunnable. Each tick adds a fixed fraction of
 * the maximum and multiplies the delay by a factor, until the remaining share falls to 1 -
 * autoStepRange. stopAutoProgress cancels the pending tick, fills the bar and hides it. All three
 * share the field status: 0 is stopped, 1 is stepping, and 2 means the bar has reached the auto
 * range and waits for stop. The step settings come from XML attributes and, together with status,
 * are carried through a save and restore by ProgressSavedState.
 */
package com.my.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.my.androidlib.R;

/**
 * 这个进度条适合于时间未知甚至无法预估的刷新进度计算，
 * 这时候进度条使用自动计算来实现进度刷新
 */
public class SimpleHorizontalProgressbar extends ProgressBar {

    /**
     * 延时多久之后进行刷新
     */
    private int stepTimespan = 100;

    /**
     * 配置的初始刷新延时，每次开始时恢复
     */
    private int initialStepTimespan = stepTimespan;

    /**
     * 每次刷新前进度条移动最大长度的一个比例幅度，0.1代表10%
     */
    private float stepSize = 0.1f;

    /**
     * 自动刷新的最大百分比
     */
    private float autoStepRange = 0.9f;

    /**
     * 每次刷新之前的延迟时间不断延长的加速度
     */
    private float decelerateRate = 1.3f;

    /**
     * 默认关闭
     */
    private int status;

    /**
     * Runs autoStepRunnable. attachHandler sets it, and it must be set before any tick is posted.
     */
    private Handler handler;

    public SimpleHorizontalProgressbar(Context context) {
        // Passes the platform horizontal style attribute so the bar draws as a horizontal bar
        // instead of the default circular one.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    /**
     * The checked Exception comes from readAttributes when the XML values break its rules, so
     * inflating with bad attributes fails.
     */
    public SimpleHorizontalProgressbar(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
        this.readAttributes(attrs);
    }

    private void init() {
        // With a max of 100, the default stepSize of 0.1 equals 10 progress units per tick.
        setMax(100);
        status = 0;
    }

    private void readAttributes(AttributeSet attrs)
            throws Exception {
        TypedArray ts = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleHorizontalProgressbar, 0, 0);
        try {
            stepTimespan = ts.getInteger(R.styleable.SimpleHorizontalProgressbar_step_timespan, 100); // 默认值100毫秒
            // A zero or negative delay is rejected. Multiplying by decelerateRate would keep a
            // zero delay at zero on every tick.
            if (stepTimespan <= 0) {
                throw new Exception("The StepTimespan is less than 0");
            }
            // Keeps the configured delay, because each tick multiplies stepTimespan and
            // startAutoProgress restores it from here.
            initialStepTimespan = stepTimespan;
            stepSize = ts.getFloat(R.styleable.SimpleHorizontalProgressbar_step_size, 0.1f); // 默认值10%
            autoStepRange = ts.getFloat(R.styleable.SimpleHorizontalProgressbar_auto_step_range, 0.9f);   // 默认值90%
            decelerateRate = ts.getFloat(R.styleable.SimpleHorizontalProgressbar_decelerate_rate, 1.3f);
            // One step may not be larger than the auto range. For example, stepSize 0.95 with
            // range 0.9 throws here.
            if (stepSize > autoStepRange) {
                throw new Exception("The StepSize is greater than the AutoStepRange");
            }
        } finally {
            ts.recycle();
        }
    }

    /**
     * A non-null handler replaces the current one. Null keeps the existing handler, or creates one
     * on the calling thread's Looper. While status is 1, the next tick is posted after the current
     * delay.
     */
    public void attachHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        } else if (this.handler == null) {
            this.handler = new Handler();
        }

        if (status == 1) {
            this.handler.postDelayed(autoStepRunnable, stepTimespan);
        }
    }

    /**
     * Works only from the stopped state: it resets progress to 0 and the delay to its configured
     * value, then posts the first tick. Returns false while running or when the bar has reached
     * the range.
     */
    public boolean startAutoProgress(Handler handler) {
        if (status == 0) {
            setProgress(0);
            stepTimespan = initialStepTimespan;
            status = 1;

            attachHandler(handler);

            return true;
        }

        return false;
    }

    /**
     * Works from both the running and the reached-range states. Callbacks are removed first, so no
     * tick can move the bar after it is filled to max and hidden.
     */
    public void stopAutoProgress() {
        if (status != 0) {
            if (handler != null) {
                handler.removeCallbacks(autoStepRunnable);
            }

            status = 0;

            setProgress(getMax());
            setVisibility(View.GONE);
        }
    }

    /**
     * Controls the auto progress runner
     */
    private Runnable autoStepRunnable = new Runnable() {
        @Override
        public void run() {
            int max = getMax();
            int total = getProgress();
            int remain = max - total;

            // Stop test: the remaining share is at or below 1 - autoStepRange. With max 100 and
            // range 0.9, ticks end once progress is about 90. The bar is left in status 2 and
            // nothing more is posted.
            if ((float) remain / (float) max <= 1f - autoStepRange) {
                // Already reaches the Auto Step range
                status = 2;
            } else {
                // The step is truncated to an int and clamped to what is left, so progress never
                // goes past max.
                int step = (int) ((float) max * stepSize);

                if (step > remain) step = remain;

                setProgress(total + step);
                // The delay grows by the factor on each tick. With a rate of 1.3 it goes 100, 130,
                // 169, 219 ms, each value truncated, so the bar slows as it nears the range.
                stepTimespan = (int) ((float) stepTimespan * decelerateRate);

                handler.postDelayed(autoStepRunnable, stepTimespan);
            }
        }
    };

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        ProgressSavedState ss = new ProgressSavedState(parcelable);
        ss.setAutoStepRange(this.autoStepRange);
        ss.setDecelerateRate(this.decelerateRate);
        ss.setStepSize(this.stepSize);
        ss.setStepTimespan(this.stepTimespan);
        ss.setStatus(this.status);
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast is unconditional, so the state must be the ProgressSavedState built by
        // onSaveInstanceState.
        ProgressSavedState ss = (ProgressSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        autoStepRange = ss.getAutoStepRange();
        decelerateRate = ss.getDecelerateRate();
        stepSize = ss.getStepSize();
        stepTimespan = ss.getStepTimespan();
        status = ss.getStatus();
    }

    /**
     * Parcelable holder for the auto-step fields. writeToParcel and the Parcel constructor must
     * keep the same order: timespan, step size, range, rate, status.
     */
    public static class ProgressSavedState extends BaseSavedState {

        private float autoStepRange;
        private float stepSize;
        private int stepTimespan;
        private float decelerateRate;
        private int status;

        public ProgressSavedState(Parcelable superState) {
            super(superState);
        }

        private ProgressSavedState(Parcel in) {
            super(in);

            setStepTimespan(in.readInt());
            setStepSize(in.readFloat());
            setAutoStepRange(in.readFloat());
            setDecelerateRate(in.readFloat());
            setStatus(in.readInt());
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public float getDecelerateRate() {
            return decelerateRate;
        }

        public void setDecelerateRate(float decelerateRate) {
            this.decelerateRate = decelerateRate;
        }

        public float getAutoStepRange() {
            return autoStepRange;
        }

        public void setAutoStepRange(float autoStepRange) {
            this.autoStepRange = autoStepRange;
        }

        public int getStepTimespan() {
            return stepTimespan;
        }

        public void setStepTimespan(int stepTimespan) {
            this.stepTimespan = stepTimespan;
        }

        public float getStepSize() {
            return stepSize;
        }

        public void setStepSize(float stepSize) {
            this.stepSize = stepSize;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(stepTimespan);
            dest.writeFloat(stepSize);
            dest.writeFloat(autoStepRange);
            dest.writeFloat(decelerateRate);
            dest.writeInt(status);
        }

        public static final Parcelable.Creator<ProgressSavedState> CREATOR
                = new Parcelable.Creator<ProgressSavedState>() {
            public ProgressSavedState createFromParcel(Parcel in) {
                return new ProgressSavedState(in);
            }

            public ProgressSavedState[] newArray(int size) {
                return new ProgressSavedState[size];
            }
        };
    }

}
