/*
 * Shows two entries. One opens SelfDicomCloudActivity and the other only shows a toast. Both views
 * are built in initLayout, and the toolbar title is set in initData.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdania.genuserclient.R;
import com.valdania.utilities.view.EntryItemView;
import com.my.androidlib.util.ToastUtil;

/**
 * 我的云相册界面
 */
public class MyCloudActivity extends BaseActivity implements View.OnClickListener{
	private EntryItemView selfCloudItem;
	private EntryItemView shareCloudItem;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_mycloud);
		selfCloudItem=(EntryItemView) findViewById(R.id.eiv_self);
		selfCloudItem.setIcon(R.drawable.iconimg_clouddisk);
		selfCloudItem.setItemName(R.string.button_self_image);
		selfCloudItem.setOnClickListener(this);
		shareCloudItem=(EntryItemView) findViewById(R.id.eiv_share);
		shareCloudItem.setIcon(R.drawable.iconshare_clouddisk);
		shareCloudItem.setItemName(R.string.button_share_image);
		shareCloudItem.setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		toolbar.setTitle(R.string.title_act_mycloud);
	}

	/**
	 * Views are matched by identity against the two stored items. Any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == selfCloudItem) {
			intent=new Intent(MyCloudActivity.this,SelfDicomCloudActivity.class);
			startActivity(intent);
		}else if (v == shareCloudItem) {
			// This entry opens nothing and only shows a toast.
			ToastUtil.show(this, R.string.text_toast_nouse);
		}
	}
}
