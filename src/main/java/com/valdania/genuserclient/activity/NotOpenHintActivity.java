/*
 * Shows one hint message passed in through the intent, under a toolbar with a white back arrow.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.lzbaseapp.base.BaseActivity;
import com.my.androidlib.util.FieldConfig;

public class NotOpenHintActivity extends BaseActivity {
	/***
	 * 提示信息
	 */
	public static final String EXTRA_HINT_MSG = NotOpenHintActivity.class.getName() + ".hintMsg";
	@FieldConfig
	private String hintMsg;// 提示语
	
	private TextView hintText;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_not_open_hint);
		hintText = (TextView) findViewById(R.id.tv_not_open_hint);
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		super.onCreated(savedInstanceState);
		toolbar.setLeftArrow(R.drawable.backwhite_all);
		// If the extra is missing, getStringExtra gives null and the TextView shows empty text.
		hintMsg = getIntent().getStringExtra(EXTRA_HINT_MSG);
		hintText.setText(hintMsg);
	}
}
