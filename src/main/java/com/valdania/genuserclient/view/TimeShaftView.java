/*
 * Draws an order's progress as a single row of steps in a grid. setStatus rebuilds the shared
 * items list for one of four step sequences. It marks the step whose label equals the status text
 * with state 2 and every earlier step with state 1. It then sets one column per step and installs
 * a fresh adapter that binds each step into a TimeShaftItemView. Steps after the match, or all
 * steps when nothing matches, keep the state a new TimeShaftItem starts with.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.TimeShaftItem;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

/**
 * 标记订单状态
 */
public class TimeShaftView extends LinearLayout {
	
	/**
	 * Shared with ItemAdapter, which reads it by position. setStatus clears and refills it on
	 * every call.
	 */
	private ArrayList<TimeShaftItem> items;
	
	private GridView grid;
	/**
	 * Kept from initView so setStatus can load label strings and the adapter can create item
	 * views.
	 */
	private Context context;
	
	public TimeShaftView(Context context) {
		super(context);
		initView(context);
	}

	public TimeShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeShaftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		AndroidUtils.inflateAppend(R.layout.view_time_shaft, context, this);
		grid = (GridView) findViewById(R.id.gv_time);
		items = new ArrayList<TimeShaftItem>();
	}
	
	/**
	 * item picks the step list: 0 has five steps, 1 four, 2 five, 3 three. Any other value leaves
	 * the list empty. status is compared with the localized label text, so it must be the same
	 * string resource text.
	 */
	public void setStatus(int item, String status) {
		TimeShaftItem timeShaftItem = null;
		// Clearing first means steps from an earlier call never carry over.
		items.clear();
		switch (item) {
		case 0:
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_unpaid));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_no_order));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_accept_order));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_reply));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_evaluate));
			items.add(timeShaftItem);
			break;
		case 1:
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_unpaid));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_no_order));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_refunding));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_refund_success));
			items.add(timeShaftItem);
			break;
		case 2:
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_unpaid));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_no_order));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_accept_order));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_refunding));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_refund_success));
			items.add(timeShaftItem);
			break;
		case 3:
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_unpaid));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_canceling));
			items.add(timeShaftItem);
			
			timeShaftItem = new TimeShaftItem();
			timeShaftItem.setLabel(context.getResources().getString(R.string.label_order_cancel));
			items.add(timeShaftItem);
			break;
		}
		 
		// Example: item 0 with the accept-order label matches index 2, so steps 0 and 1 get state
		// 1, step 2 gets state 2, and steps 3 and 4 are left untouched. Only the first match
		// counts.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getLabel().equals(status)) {
				items.get(i).setState(2);
				setListData(i);
				break;
			}
		}
		
        // One column per step keeps all the steps on a single row.
        grid.setNumColumns(items.size());  
		ItemAdapter adapter = new ItemAdapter(context);
		grid.setAdapter(adapter);
	}
	
	/**
	 * Sets state 1 on the count steps before the current one, that is, indexes 0 to count-1.
	 */
	private void setListData(int count) {
		for (int i = 0; i < count; i++) {
			items.get(i).setState(1);
		}
	}
	
	/**
	 * Wraps the items field itself, so the adapter sees the list as setStatus left it.
	 */
	private class ItemAdapter extends ArrayAdapter<TimeShaftItem> {

		public ItemAdapter(Context context) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TimeShaftItem info = items.get(position);
			TimeShaftItemView itemView;
			// Any convertView that is not a TimeShaftItemView is replaced. Reused views are always
			// rebound, since a view may have shown a different step before.
			if (null == convertView || !((convertView instanceof TimeShaftItemView))) {
				convertView = itemView = new TimeShaftItemView(context);
			}
			else {
				itemView = (TimeShaftItemView) convertView;
			}
			itemView.bind(info);
			return convertView;
		}
	}
}
