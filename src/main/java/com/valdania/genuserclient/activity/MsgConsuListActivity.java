package com.valdania.genuserclient.activity;

import android.os.Bundle;

import com.valdania.genuserclient.R;

/**
 * Reuses the order list screen with registration type "02", its own title and four menu tabs in this
 * order.
 */
public class MsgConsuListActivity extends VideoRegOrderListActivity{
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		toolbar.setTitle(R.string.title_act_message_reg_manage);
	}
	
	@Override
	protected String getRegType() {
		return "02";
	}
	
	@Override
	protected  void addMenuItems() {
		menuBar.addTextItem(R.string.menu_all);
		menuBar.addTextItem(R.string.menu_after_pay);
		menuBar.addTextItem(R.string.menu_after_reply);
		menuBar.addTextItem(R.string.menu_fail);
	}
	
}
