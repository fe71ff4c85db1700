/*
 * Menu entry row with an icon and a name. Every constructor runs initView, which appends the
 * layout, caches both child views and makes the row clickable with a press-state background.
 * setIcon and setItemName then fill it from resource IDs and work only after that lookup.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public class EntryItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView nameView;

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this overload
     * cannot be used on older devices.
     */
    @SuppressLint("NewApi")
    public EntryItemView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public EntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    private void initView(Context context) {
        AndroidUtils.inflateAppend(R.layout.view_entry_item, context, this);

        iconView = (ImageView) this.findViewById(R.id.iv_icon);
        nameView = (TextView) this.findViewById(R.id.tv_itemname);
        setBackgroundResource(R.drawable.general_press_selector);
        // Being clickable lets the press selector show its pressed state and lets taps reach a
        // click listener set by the caller.
        setClickable(true);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setItemName(int resId) {
        nameView.setText(resId);
    }

}
