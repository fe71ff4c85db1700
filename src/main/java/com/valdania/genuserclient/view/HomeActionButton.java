/*
 * A vertical, centred, clickable icon-over-label button for the home screen. initView inflates the
 * icon and label. The constructors that receive attributes then apply the icon and text from the
 * HomeActionButton styleable. The plain Context constructor skips that step and relies on setIcon
 * and setText.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 首页操作按钮
 */
public class HomeActionButton extends LinearLayout {

    private ImageView icon;
    private TextView textView;

    @SuppressLint("NewApi")
    public HomeActionButton(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
        applyAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    public HomeActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        applyAttributes(context, attrs);
    }

    public HomeActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    public HomeActionButton(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundResource(R.drawable.general_press_selector);

        AndroidUtils.inflateAppend(R.layout.view_home_action_button, context,
                this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_text);
    }

    /**
     * Index 0 is read as the icon drawable and index 1 as the text, following the attribute order
     * of R.styleable.HomeActionButton. A missing icon leaves the layout's image in place, while a
     * missing text yields null, which clears the label. The TypedArray is recycled in finally so
     * it is returned even if reading throws.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HomeActionButton);

        try {

            Drawable iconDrawable = typedArray.getDrawable(0);
            if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable);
            }

            String text = typedArray.getString(1);
            setText(text);
        } finally {
            typedArray.recycle();
        }

    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Returns the label as a plain String, empty when no text has been set.
     */
    public String getTextStr() {
        return textView.getText().toString();
    }

}
