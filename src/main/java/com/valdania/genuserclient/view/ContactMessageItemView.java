/*
 * Displays one contact message in a checkable list. init inflates the row, applies a press
 * selector background and caches the name, time and content views and the checkbox; bind fills
 * them from a CheckableItem and remembers it for getMessageInfo.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.CheckableItem;
import com.my.androidlib.util.AndroidUtils;

public class ContactMessageItemView extends LinearLayout {

	private TextView nameText;
	private TextView timeText;
	private TextView contentText;

	/**
	 * Exposed as a public field, so callers reach the checkbox without a getter.
	 */
	public CheckBox checkBox;

	private CheckableItem messageInfo;

	public ContactMessageItemView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		AndroidUtils.inflateAppend(R.layout.view_contactmessage_item_of_list,
				context, this);

		setBackgroundResource(R.drawable.general_press_selector);

		nameText = (TextView) findViewById(R.id.tv_msg_name);

		timeText = (TextView) findViewById(R.id.tv_msg_time);

		contentText = (TextView) findViewById(R.id.tv_msg_content);
		
		checkBox=(CheckBox)findViewById(R.id.cb_contactmsg);
	}

	/**
	 * A null item leaves the views and the stored item exactly as the last bind set them.
	 */
	public void bind(CheckableItem messageInfo) {
		if (messageInfo != null) {
			// The else branch runs only when the message is null, and clears the row.
			if(messageInfo.getMessage() !=null){
				nameText.setText(messageInfo.getMessage().getName());
				timeText.setText(messageInfo.getMessage().getTime());
				contentText.setText(messageInfo.getMessage().getMsgContent());
				
				//未读消息，加粗字体
				if(messageInfo.getMessage().getState() == 0){
					nameText.getPaint().setFakeBoldText(true);
				}else{
					nameText.getPaint().setFakeBoldText(false);
				}
				
				this.messageInfo = messageInfo;
			}else{
				nameText.setText("");
				timeText.setText("");
				contentText.setText("");
				this.messageInfo = messageInfo;
			}
			
		}
	}

	public CheckableItem getMessageInfo() {
		return messageInfo;
	}
}
