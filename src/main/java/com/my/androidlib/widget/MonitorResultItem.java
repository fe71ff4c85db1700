/*
 * A single chat-style message row that inflates one of two layouts, chosen by the monitor_isleft
 * attribute, and offers setters for its time text, its message text and its avatar image.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;

public class MonitorResultItem extends LinearLayout {
    private TextView contentView, timeView;
    private CircleImageView avatarView;

    private boolean isLeft;

    /**
     * Inflates nothing, so the child views stay unset; setMessage, setImg and the avatar getter
     * need one of the attribute constructors.
     */
    public MonitorResultItem(Context context) {
        super(context);
    }

    public MonitorResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public MonitorResultItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public MonitorResultItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MonitorResultItem, 0, 0);

        try {
            // Defaults to true, so an item with no monitor_isleft attribute uses the left layout;
            // the value is read once and does not change after construction.
            isLeft = attributes.getBoolean(R.styleable.MonitorResultItem_monitor_isleft, true);

            if (isLeft) {
                AndroidUtils.inflateInto(R.layout.monitor_result_left_item, context, this);
            } else {
                AndroidUtils.inflateInto(R.layout.monitor_result_right_item, context, this);
            }

            // Both layouts must define tv_sendtime, tv_chatcontent and iv_avatar, the last as a
            // CircleImageView, or these lookups return null or fail the cast.
            timeView = (TextView) findViewById(R.id.tv_sendtime);
            contentView = (TextView) findViewById(R.id.tv_chatcontent);
            avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        } finally {
            // Recycled in finally so the TypedArray is released even if inflation throws.
            attributes.recycle();
        }
    }

    public void setMessage(String time, String message) {
        timeView.setText(time);
        contentView.setText(message);
    }

    public CircleImageView getmIv_person() {
        return avatarView;
    }

    /**
     * resId is a drawable resource id, not a file path.
     */
    public void setImg(int resId) {
        avatarView.setImageResource(resId);
    }
}
