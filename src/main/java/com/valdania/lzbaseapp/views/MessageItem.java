/*
 * A list-row view that inflates a message layout into itself and fills in the name, time, content
 * and checkbox from a MessageInfo on each bindData call. init runs from every constructor: it
 * finds the child views and picks the color resources for unread and read names, and subclasses
 * can change these by overriding init after calling super. bindData keeps the bound object, so
 * getData returns the last MessageInfo that had a non-null message. A call with null input leaves
 * the row showing its previous content.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.MessageInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class MessageItem extends LinearLayout implements DataBinder<MessageInfo>
{
    protected TextView mtvMsgName;
    protected TextView mtvMsgTime;
    protected TextView mtvMsgContent;
    public CheckBox mcbContactmsg;
    /**
     * These hold color resource ids, not resolved colors. bindData resolves them through
     * getResources().getColor on every bind.
     */
    protected int noReadColor, hasReadColor;

    private MessageInfo mMessageInfo;

    public MessageItem(Context context)
    {
        super(context);
        init(context);
    }

    public MessageItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public MessageItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public MessageItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context)
    {
        setOrientation(VERTICAL);
        // The layout must be inflated before the findViewById calls below, or those lookups find
        // nothing.
        AndroidUtils.inflateAppend(R.layout.view_contactmessage_item_of_list, context, this);
        setBackgroundResource(R.drawable.general_press_selector);

        mtvMsgName = (TextView) findViewById(R.id.tv_msg_name);
        mtvMsgTime = (TextView) findViewById(R.id.tv_msg_time);
        mtvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        mcbContactmsg = (CheckBox) findViewById(R.id.cb_contactmsg);
        noReadColor = R.color.text_color_blueandgreen;
        hasReadColor = R.color.text_color_gray_light;
    }

    @Override
    public void bindData(MessageInfo messageInfo)
    {
        // Returning here also skips the mMessageInfo assignment, so getData keeps returning the
        // previously bound object.
        if (messageInfo == null || messageInfo.getMessage() == null)
        {
            return;
        }

        // 如果没有填写昵称，则显示用户账号
        if (!StringUtils.isBlank(messageInfo.getMessage().getName()))
        {
            mtvMsgName.setText(messageInfo.getMessage().getName());
        }
        else if (!StringUtils.isBlank(messageInfo.getMessage().getName()))
        {
            mtvMsgName.setText(messageInfo.getMessage().getName());
        }
        else
        {
            mtvMsgName.setText(R.string.label_system_msg);
        }

        mtvMsgTime.setText(messageInfo.getMessage().getTime());
        mtvMsgContent.setText(messageInfo.getMessage().getMsgContent());
        // State 0 is treated as unread, so the name is drawn bold here and colored with
        // noReadColor below.
        mtvMsgName.getPaint().setFakeBoldText(messageInfo.getMessage().getState() == 0);
        mMessageInfo = messageInfo;
        // Only states 0 and 1 set a name color. Any other state keeps whatever color the view
        // already had, which for a reused row is the color from its earlier bind.
        if (messageInfo.getMessage().getState() == 0)
        {
            mtvMsgName.setTextColor(getResources().getColor(noReadColor));
        }
        else if (messageInfo.getMessage().getState() == 1)
        {
            mtvMsgName.setTextColor(getResources().getColor(hasReadColor));
        }
        mtvMsgTime.setTextColor(getResources().getColor(R.color.text_color_gray_light));

        // Both visibility and checked state are set in every branch, so a reused row never keeps
        // the previous item's checkbox settings.
        if (messageInfo.isCheckVisible())
        {
            mcbContactmsg.setVisibility(VISIBLE);
        }
        else
        {
            mcbContactmsg.setVisibility(GONE);
        }
        if (messageInfo.isChecked())
        {
            mcbContactmsg.setChecked(true);
        }
        else
        {
            mcbContactmsg.setChecked(false);
        }
    }

    @Override
    public MessageInfo getData()
    {
        return mMessageInfo;
    }
}
