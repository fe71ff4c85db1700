/*
 * Shows the same message row as MessageItem, but with 15 and 14 sp name and content text and a
 * different unread name color. It overrides only init, which the parent constructors call.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.valdania.lzbaseapp.R;

@Keep
public class MessageItemEx extends MessageItem
{
    public MessageItemEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MessageItemEx(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public MessageItemEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MessageItemEx(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context)
    {
        // super.init must run first. It inflates the layout and assigns mtvMsgName, mtvMsgContent
        // and noReadColor, which the lines below then override.
        super.init(context);
        mtvMsgName.setTextSize(15.0F);
        mtvMsgContent.setTextSize(14.0F);
        noReadColor = R.color.text_color_blue_new;
    }
}
