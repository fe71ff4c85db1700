/*
 * A ViewPager page holding a pull-to-refresh list of checkable items and a tip text for when there
 * are none. setItems builds a new CheckableArrayAdapter on each call and attaches it to the list.
 * showTip and showList switch which of the two is visible.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.adapter.CheckableArrayAdapter;
import com.valdania.genuserclient.model.CheckableItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

/**ViewPager下面的RelativeLayout布局，用来加载所有的
 * 以及两个以及两个以上的关键指标*/
public class ViewPagerListView extends RelativeLayout {
	//当无关键指示的时候，提示内容
	public  TextView tipView;
	//显示的list列表内容
	public  PullToRefreshListView listView;
	//显示的listview适配器
	private  CheckableArrayAdapter adapter;
		
	public ViewPagerListView(Context context) {
		super(context);
		initView(context);
	}
	public void initView(Context context){
		AndroidUtils.inflateAppend(R.layout.view_of_viewpager, context,this);
		tipView=(TextView) findViewById(R.id.tv_tip);
		listView=(PullToRefreshListView) findViewById(R.id.lv_viewpager_item);
	}

	/**
	 * 设置关键指标
	 * @param items
	 * @param listCount 
	 */
	public void setItems(ArrayList<CheckableItem> items, int listCount) {
		//生成CheckableArrayAdapter，作为ListView的适配器
		setAdapter(new CheckableArrayAdapter(getContext(), items));
		// The adapter is stored first, so getAdapter returns the one now attached to the list.
		listView.setAdapter(getAdapter());
	}
	public CheckableArrayAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(CheckableArrayAdapter adapter) {
		this.adapter = adapter;
	}
	/**
	 * 显示无数据提示
	 */
	public void showTip() {
		// The hidden view is GONE rather than INVISIBLE, so it takes no space in the layout.
		tipView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	/**
	 * 显示数据列表
	 */
	public void showList(){
		tipView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
}
