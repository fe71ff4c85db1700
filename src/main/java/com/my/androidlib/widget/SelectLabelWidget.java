/*
 * A labelled row that shows a field name and either a value text or a round photo, plus a select
 * icon and a bottom line whose visibility can be toggled. initView inflates the layout and finds
 * the child views. initAttributes then applies the input type, hint and field name from XML
 * attributes through the same public setters callers use.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;

public class SelectLabelWidget extends RelativeLayout {
    private TextView fieldNameView;
    private TextView inputValueView;
    private TextView bottomLineView;
    private ImageView selectIconView;
    private CircleImageView photoView;

    @SuppressLint("NewApi")
    public SelectLabelWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // initView has to run first because initAttributes writes into the views it looks up.
        initView(context);
        initAttributes(context, attrs);
    }

    public SelectLabelWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttributes(context, attrs);
    }

    public SelectLabelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(context, attrs);
    }

    /**
     * Skips initAttributes, so no XML input type, hint or name is applied.
     */
    public SelectLabelWidget(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_select_widget, context, this);
        fieldNameView = (TextView) findViewById(R.id.tv_label);
        inputValueView = (TextView) findViewById(R.id.tv_value);
        selectIconView = (ImageView) findViewById(R.id.iv_del);
        bottomLineView = (TextView) findViewById(R.id.input_field_bottom_line);
        photoView = (CircleImageView) findViewById(R.id.iv_paitent_image);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelectLabelWidget, 0, 0);

        try {
            // Falls back to TYPE_CLASS_TEXT when the attribute is absent; a missing hint or name
            // comes back as null and leaves that text empty.
            int inputType = attributes.getInteger(R.styleable.SelectLabelWidget_input_text_type, InputType.TYPE_CLASS_TEXT);
            String hint = attributes.getString(R.styleable.SelectLabelWidget_text_hint);
            String name = attributes.getString(R.styleable.SelectLabelWidget_text_name);

            setInputType(inputType);
            setHint(hint);
            setFieldName(name);
        } finally {
            // Released in finally even if a setter throws.
            attributes.recycle();
        }
    }

    public void setFieldName(String title) {
        fieldNameView.setText(title);
    }

    public void setFieldName(CharSequence title) {
        fieldNameView.setText(title);
    }

    public void setFieldName(int resId) {
        fieldNameView.setText(resId);
    }

    public void setInputType(int type) {
        inputValueView.setInputType(type);
    }

    public void setInputText(int resid) {
        inputValueView.setText(resid);
    }

    /**
     * Trimmed, unlike getTvLableValue and getLableValue, which return the text as shown; "  a "
     * gives "a" here.
     */
    public String getInputText() {
        return inputValueView.getText().toString().trim();
    }

    public void setInputText(CharSequence text) {
        inputValueView.setText(text);
    }

    public void setHint(String hint) {
        inputValueView.setHint(hint);
    }

    public void setHint(int resid) {
        inputValueView.setHint(resid);
    }

    public String getTvLableValue() {
        return inputValueView.getText().toString();
    }

    public void setmLine(boolean show) {
        // INVISIBLE keeps the line's space, so hiding it leaves the layout as it was.
        if (show) {
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            bottomLineView.setVisibility(View.INVISIBLE);
        }
    }

    public void setLableImgVisible(boolean show) {
        // The photo and the value text swap places; the hidden one is GONE, so only the shown one
        // takes space, and getInputText still reads the value text while the photo is shown.
        if (show) {
            photoView.setVisibility(View.VISIBLE);
            inputValueView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.GONE);
            inputValueView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectImgVisible(boolean show) {
        // INVISIBLE, as with the bottom line, keeps the icon's space in the layout.
        if (show) {
            selectIconView.setVisibility(View.VISIBLE);
        } else {
            selectIconView.setVisibility(View.INVISIBLE);
        }
    }

    public String getLableValue() {
        // Concatenating with an empty string gives the same string as toString for the text shown.
        return inputValueView.getText() + "";
    }

    public CircleImageView getmIvPhoto() {
        return photoView;
    }

    public void setmIvSelectRes(int resId) {
        selectIconView.setImageResource(resId);
    }
}
