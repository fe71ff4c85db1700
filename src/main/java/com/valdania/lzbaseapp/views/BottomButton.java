/*
 * A bottom-bar button with an icon, a label and a number badge, set through resource ids for text,
 * icon and colour, with the badge shown only for positive counts.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;

public class BottomButton extends RelativeLayout {

	private ImageView icon;
	private TextView nameView;
	private TextView newFlag;

	public BottomButton(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		AndroidUtils.inflateAppend(R.layout.view_bottom_button, context, this);

		icon = (ImageView) findViewById(R.id.iv_conversation);
		nameView = (TextView) findViewById(R.id.tv_name);
		newFlag = (TextView) findViewById(R.id.new_flag);
	}

	public void setLabel(int labelRes, int iconRes) {
		nameView.setText(labelRes);
		icon.setImageResource(iconRes);
	}

	public void setCount(int count) {
		if (count > 0) {
			newFlag.setVisibility(View.VISIBLE);
			newFlag.setText("" + count);
		} else {
			// Zero or a negative count hides the badge with INVISIBLE, so its space is kept and
			// the layout does not shift.
			newFlag.setVisibility(View.INVISIBLE);
		}
	}

	public void setIconAndColor(int iconRes, int colorRes) {
		icon.setImageResource(iconRes);
		// colorRes is a colour resource id, not a colour value; it is resolved through getColor.
		nameView.setTextColor(getResources().getColor(colorRes));
	}

	public void setColor(int colorRes) {
		nameView.setTextColor(getResources().getColor(colorRes));
	}

}
