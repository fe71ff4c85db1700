/*
 * A translucent, padded, centred vertical box with an animated icon and a prompt line, used as a
 * loading indicator. Every constructor runs init, which inflates the layout into this view, styles
 * it and takes the icon's drawable as an AnimationDrawable. show and hide switch the animation and
 * this view's visibility together, and both decide what to do from whether the animation is
 * running.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

/**
 * 等待加载控件
 */
public class LoadingView extends LinearLayout {
    private TextView promptText;//文本提示
    private ImageView loadingImage;//动画图标
    private AnimationDrawable animation;//动画

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        AndroidUtils.inflateAppend(R.layout.activity_loding_dialog, getContext(), LoadingView.this);//加载布局
        // Alpha applies to the whole view, so the icon and the prompt text are faded too.
        setAlpha(0.4f);
        setBackgroundResource(R.drawable.circel_waitview_bg);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        int padding = DimenUtils.dpToPx(getContext(), 5.0f);
        setPadding(padding, padding, padding, padding);
        //动画
        loadingImage = (ImageView) findViewById(R.id.iv_route_loding);
        // The cast holds only if the layout gives the icon an animation-list drawable; any other
        // drawable makes init throw ClassCastException.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        promptText = (TextView) findViewById(R.id.tv_loading_test);
    }

    public void setPrompt(int promptRes) {
        promptText.setText(promptRes);
    }

    /**
     * Does nothing while the animation already runs, so repeated calls don't restart it.
     */
    public void show() {
        if (!animation.isRunning()) {
            setVisibility(VISIBLE);
            animation.start();
        }
    }

    /**
     * Acts only while the animation runs. A view made visible some other way, with the animation
     * stopped, stays visible.
     */
    public void hide() {
        if (animation.isRunning()) {
            animation.stop();
            setVisibility(GONE);
        }
    }

}
