/*
 * Menu screen of four entry items, each opening the order list of one kind. initLayout finds the
 * four views and binds each one's icon, title and click listener by walking three parallel arrays
 * together. onClick compares the clicked view against the stored fields by identity and starts the
 * matching list activity.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.valdania.genuserclient.R;
import com.valdania.utilities.view.EntryItemView;

/**
 * 预约管理入口
 *
 */
public class RegOrderManageEntryActivity extends BaseActivity implements OnClickListener  {

	/**
	 * 医院预约单按钮
	 */
	private EntryItemView hospitalRegEntry;
	
	
	
	/**
	 * 图文咨询单
	 */
	private EntryItemView msgConsuEntry;
	
	
	/**
	 * 视频预约单
	 */
	private EntryItemView videoConsuEntry;
	
	/**
	 * 加号单
	 */
	private EntryItemView extraRegEntry;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_reg_order_manage_entry);
		
		hospitalRegEntry = (EntryItemView) findViewById(R.id.eiv_hospital_reg_order_entry);
		msgConsuEntry    = (EntryItemView) findViewById(R.id.eiv_message_consu_entry);
		videoConsuEntry  = (EntryItemView) findViewById(R.id.eiv_video_consu_entry);
		extraRegEntry    = (EntryItemView) findViewById(R.id.eiv_extra_reg_order_entry);
		
		// The three arrays are parallel: index i in each belongs to the same entry, so adding or
		// reordering an entry means changing all three in step, or icons and titles end up on the
		// wrong item.
		EntryItemView[] entries        = new EntryItemView[] {hospitalRegEntry, msgConsuEntry, videoConsuEntry, extraRegEntry};
		int[] nameIds                  = new int[] {R.string.button_hospital_reg_order_list_entry, R.string.button_message_consu_list_entry, R.string.button_video_consu_list_entry, R.string.button_extra_reg_order_list_entry};
		int[] imageIds                 = new int[] {R.drawable.iconreserve_reserves, R.drawable.iconleavemsg_reserves, R.drawable.iconvedio_reserves, R.drawable.iconaddnum_reserves};
		
		for (int i = 0; i < entries.length; i++) {
			// Every entry gets this activity as its listener, so all four clicks arrive in onClick
			// below.
			bindEntry(entries[i], imageIds[i], nameIds[i]);
		}
		
	}
	
	
	/**
	 * 
	 * 方法 : bindEntry<br>
	 * 说明 : 绑定条目<br>
	 * 参数 : @param entry
	 * 参数 : @param imageRes
	 * 参数 : @param titleRes<br>
	 * 返回 : void<br>
	 * 异常 : <br>
	 */
	private void bindEntry(EntryItemView entry, int imageRes, int titleRes) {
		entry.setIcon(imageRes);
		entry.setItemName(titleRes);
		entry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Views are compared by reference against the fields set in initLayout, not by id.
		if (v == hospitalRegEntry) {
			i = new Intent(this, HospitalRegListActivity.class);
			startActivity(i);
		} else if (v == msgConsuEntry) {
			i = new Intent(this, MsgConsuListActivity.class);
			startActivity(i);
		} else if (v == videoConsuEntry) {
			i = new Intent(this, VideoRegOrderListActivity.class);
			startActivity(i);
		} else {
			i = new Intent(this, ExtraRegOrderListActivity.class);
			startActivity(i);
		}
	}
}
