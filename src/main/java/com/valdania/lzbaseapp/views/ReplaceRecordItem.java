/*
 * Fills four text views of an inflated layout by inserting one ChangeLog field into each label
 * string resource, producing one row per device replacement record.
 */
package com.valdania.lzbaseapp.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.ChangeLog;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;

/**
 * 设备更换记录明细。
 * 
 */
public class ReplaceRecordItem extends LinearLayout {

	private TextView oldNoView;
	private TextView newNoView;
	private TextView dateView;
	private TextView reasonView;

	/**
	 * 设备更换记录明细的创建函数。
	 * 
	 * @param context
	 *            Context的实例。
	 */
	public ReplaceRecordItem(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化函数。
	 */
	public void init() {
		Context context = this.getContext();
		AndroidUtils.inflateAppend(R.layout.view_replace_record_item, context, this);
		oldNoView = (TextView) findViewById(R.id.tv_old_equipmentno);
		newNoView = (TextView) findViewById(R.id.tv_new_equipmentno);
		dateView = (TextView) findViewById(R.id.tv_replace_date);
		reasonView = (TextView) findViewById(R.id.tv_replace_reason);
		// The left padding of 15 is in raw pixels, not dp.
		setPadding(15, 0, 0, 0);

		this.setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.color.white);

	}

	/**
	 * 设置设备更换记录项。
	 * 
	 * @param logItem
	 *            设备更换记录。
	 */
	public void setRecord(ChangeLog logItem) {
		// Each label resource is used as a format pattern with one placeholder for its field.
		// logItem must not be null, since its getters are called directly.
		String strLabel = String.format(getResources().getString(R.string.lable_old_equipment_no), logItem.getOldEquipmentNo());
		oldNoView.setText(strLabel);

		strLabel = String.format(getResources().getString(R.string.lable_new_equipment_no), logItem.getNewEquipmentNo());
		newNoView.setText(strLabel);

		// 格式化更换时间
		strLabel = String.format(getResources().getString(R.string.lable_replace_date),
				DateUtils.formatMillis(logItem.getReplaceTime(), "yyyy-MM-dd HH:mm:ss"));
		dateView.setText(strLabel);

		strLabel = String.format(getResources().getString(R.string.lable_replace_reason),
						logItem.getReplaceReason());
		// The reason is inserted as returned, so a null reason is printed by String.format as the
		// text "null".
		reasonView.setText(strLabel);
	}

}
