/*
 * A label with a CheckBox beside it, inflated into a RelativeLayout. Callers set the label with
 * setName and use getCheckBox to read or listen to the box directly. Each constructor stores the
 * context before init, because init inflates with it.
 */
package com.valdania.genuserclient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.AppState;
import com.my.androidlib.util.AndroidUtils;

/**
 * 自定义CheckBox
 */

public class MyCheckBox extends RelativeLayout {
    private TextView nameText;
    private Context context;
    private CheckBox checkBox;

    public MyCheckBox(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * After inflating, the CheckBox's touch area is enlarged through AppState with 1000 on each of
     * the four sides, so taps around the box reach it, not only taps on it.
     */
    private void init() {
        AndroidUtils.inflateAppend(R.layout.view_my_check, context, this);
        nameText = (TextView) findViewById(R.id.tv_name);
        checkBox = (CheckBox) findViewById(R.id.cb_name);
        //调整触摸范围
        AppState.expandTouchArea(checkBox, 1000, 1000, 1000, 1000);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * Returns the live CheckBox, so callers check its state and attach listeners on it themselves.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }
}
