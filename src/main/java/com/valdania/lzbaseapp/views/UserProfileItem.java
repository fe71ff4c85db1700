/*
 * A profile menu row with an icon, a title, optional attach text and a bottom divider, inflated
 * from a layout. Constructors with attributes set the icon and title and decide whether the attach
 * text and the divider are visible. The one-argument constructor leaves the layout defaults. After
 * construction, setAttachText and setmTitleViewColor change the attach text and the title color.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 个人信息项
 * 
 */

public class UserProfileItem extends FrameLayout
{
    private ImageView iconView;
    private TextView titleView;
    private TextView attachView;
    private View bottomLine;

    @SuppressLint("NewApi")
    public UserProfileItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
        applyAttributes(context, attrs);
    }

    public UserProfileItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initViews();
        applyAttributes(context, attrs);
    }

    public UserProfileItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
        applyAttributes(context, attrs);
    }

    public UserProfileItem(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        Context context = getContext();
        // Inflation and the lookups below must run before applyAttributes, which writes into these
        // views.
        AndroidUtils.inflateInto(R.layout.user_profile_item, context, this);

        iconView = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_title);
        attachView = (TextView) findViewById(R.id.item_attach);
        bottomLine = findViewById(R.id.bottom_line);
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.UserProfileItem, 0, 0);

        try
        {
            // Missing icon or title attributes pass null, which clears any icon or title set in
            // the layout.
            iconView.setImageDrawable(typedArray
                    .getDrawable(R.styleable.UserProfileItem_title_icon));
            titleView.setText(typedArray
                    .getText(R.styleable.UserProfileItem_title_name));

            // The attach text is hidden unless attach_visible is true.
            boolean attachVisible = typedArray
                    .getBoolean(R.styleable.UserProfileItem_attach_visible, false);
            attachView.setVisibility(attachVisible ? VISIBLE : GONE);

            boolean bottomLineVisible = typedArray
                    .getBoolean(R.styleable.UserProfileItem_bottom_line_visible, true);
            // A hidden divider uses INVISIBLE, so it keeps its space and the row height does not
            // change. The attach text uses GONE and gives up its space.
            bottomLine.setVisibility(bottomLineVisible ? VISIBLE : INVISIBLE);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    /**
     * 设置attach的文字
     */
    public void setAttachText(String text)
    {
        // This does not change visibility, so the text shows only if attach_visible was true.
        attachView.setText(text);
    }

    public void setmTitleViewColor(int id) {

        // id is a color resource id resolved here.
        titleView.setTextColor(getResources().getColor(id));
    }
}
