/*
 * A name label is aligned left and a value label right, both built in code and centered
 * vertically. Constructors that receive attributes read the name text, text sizes and colors after
 * both children exist. The value text is set only through setText, and getTrimText reads it back.
 * The one-argument constructor skips attributes, so both TextViews keep their default text, size
 * and color.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.DimenUtils;

/**
 * 文本标签Widget，由name和value表示
 */

public class TextLabelWidget extends RelativeLayout
{
    private TextView nameView;
    private TextView valueView;

    @SuppressLint("NewApi")
    public TextLabelWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public TextLabelWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public TextLabelWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public TextLabelWidget(Context context)
    {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        Resources resources = context.getResources();
        int margin = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        // The padding is horizontal only, so the row's height comes from the text.
        setPadding(margin, 0, margin, 0);

        nameView = new TextView(context);
        nameView.setId(R.id.text_label_name_id);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(nameView, layoutParams);

        valueView = new TextView(context);
        valueView.setId(R.id.text_label_value_id);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(valueView, layoutParams);
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TextLabelWidget, 0, 0);

        try
        {
            String text = typedArray.getString(R.styleable.TextLabelWidget_label_name);
            // A missing label_name attribute yields null, which TextView shows as empty text.
            nameView.setText(text);

            // The default for both sizes is 14 passed through dpToPx. Sizes are applied in
            // pixels, and getDimensionPixelOffset truncates, so an attribute of 14.7px becomes 14.
            int defaultTextSize = DimenUtils.dpToPx(context, 14.0F);
            int textSize = typedArray
                    .getDimensionPixelOffset(R.styleable.TextLabelWidget_label_name_text_size,
                            defaultTextSize);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            textSize = typedArray
                    .getDimensionPixelOffset(R.styleable.TextLabelWidget_label_value_text_size,
                            defaultTextSize);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // 0 means "not set", so a fully transparent color given in XML also leaves the default
            // color in place.
            int nameColor = typedArray
                    .getColor(R.styleable.TextLabelWidget_label_name_text_color, 0);
            if (nameColor != 0)
            {
                nameView.setTextColor(nameColor);
            }

            int valueColor = typedArray
                    .getColor(R.styleable.TextLabelWidget_label_value_text_color, 0);
            if (valueColor != 0)
            {
                valueView.setTextColor(valueColor);
            }
        }
        finally
        {
            typedArray.recycle();
        }
    }

    public void setText(String text)
    {
        // Only the value label can be changed at runtime. The name comes solely from the
        // label_name attribute.
        valueView.setText(text);
    }

    public void setText(int id)
    {
        valueView.setText(id);
    }

    public String getTrimText()
    {
        // Leading and trailing whitespace is removed, so a value of "  12 " returns "12".
        return valueView.getText().toString().trim();
    }

    public void setTextSizeToLabelName(int sp)
    {
        // This uses sp units, while the attribute path above applies sizes in pixels.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextSizeToLabelValue(int sp)
    {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
