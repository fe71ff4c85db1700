/*
 * A clickable row showing an icon and a name for the user-centre list, filled through setIcon and
 * setItemName after initView inflates the layout.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 用户中心入口项控件
 */
public class EntryItemView extends RelativeLayout {

    private ImageView icon;
    private TextView itemNameText;

    @SuppressLint("NewApi")
    public EntryItemView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public EntryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EntryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EntryItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The press selector background together with setClickable lets the whole row show a pressed
     * state and receive clicks without extra setup by callers.
     */
    private void initView(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_entry_item, context, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        itemNameText = (TextView) findViewById(R.id.tv_itemname);

        setBackgroundResource(R.drawable.general_press_selector);
        setClickable(true);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setItemName(int resName) {
        itemNameText.setText(resName);
    }

}
