/*
 * A timeline row with a dot and a label, colored by the item's type. Type 2 gets the large blue
 * dot and type 1 the small blue dot, both with blue-green text. Any other type gets a gray dot
 * with light gray text. A null item leaves the row unchanged.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.TimeShaftItem;
import com.my.androidlib.util.AndroidUtils;

public class TimeShaftItemView extends RelativeLayout {
	// 事件时间轴的点
	private ImageView dotView;
	// 事件名称
	private TextView nameView;
	//内部保存context
	private Context context;

	public TimeShaftItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// bind looks up its text colors through this stored context.
		this.context=context;
		AndroidUtils.inflateAppend(R.layout.view_time_shaft_item,
				getContext(), this);
		dotView = (ImageView) findViewById(R.id.iv_dot);
		nameView = (TextView) findViewById(R.id.tv_name);
	}

	/**
	 * 按照传入的type确定显示内容
	 * @param item
	 */
	public void bind(TimeShaftItem item) {
		if (item != null) {
			nameView.setText(item.getLabel());
			if (item.getType() == 2) {
				dotView.setImageResource(R.drawable.time_shaft_blue);
				nameView.setTextColor(context.getResources().getColor(R.color.text_color_blueandgreen));
				
			} else if (item.getType() == 1) {
				dotView.setImageResource(R.drawable.time_shaft_blue_small);
				nameView.setTextColor(context.getResources().getColor(R.color.text_color_blueandgreen));
			} else {
				dotView.setImageResource(R.drawable.time_shaft_gray);
				nameView.setTextColor(context.getResources().getColor(R.color.text_color_gray_light));
			}

		}
	}
}
