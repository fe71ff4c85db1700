/*
 * A clickable horizontal menu row with an icon, a label and a message-count badge, drawn with a
 * press selector. Each constructor calls init, which inflates the row layout into this view and
 * keeps the child views that the setters then write to. setMessageCount shows or hides the badge
 * container depending on the count.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;

/**
 * 菜单项目
 */
public class MenuItem extends LinearLayout {
    private ImageView icon;
    private TextView itemText;
    private TextView messageCount;
    private FrameLayout messageCountLayout;

    @SuppressLint("NewApi")
    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @SuppressLint("NewApi")
    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * The row's own layout settings are applied before inflating. The inflated children are
     * appended to this view, so findViewById finds them right away.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClickable(true);
        setBackgroundResource(R.drawable.general_press_selector);
        setGravity(Gravity.CENTER_VERTICAL);

        AndroidUtils.inflateAppend(R.layout.view_menu_item, context, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        itemText = (TextView) findViewById(R.id.tv_item_text);
        messageCount = (TextView) findViewById(R.id.tv_message_count);
        messageCountLayout = (FrameLayout) findViewById(R.id.fl_message_count);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setItemText(int textId) {
        itemText.setText(textId);
    }

    /**
     * Only zero hides the badge, so a negative count is shown as text: -2 displays "-2". Hiding
     * doesn't clear the text, so the old number stays in the TextView until the next non-zero
     * count.
     */
    public void setMessageCount(int count) {
        if (count == 0) {
            messageCountLayout.setVisibility(GONE);
        } else {
            messageCountLayout.setVisibility(VISIBLE);
            messageCount.setText(count + "");
        }
    }
}
