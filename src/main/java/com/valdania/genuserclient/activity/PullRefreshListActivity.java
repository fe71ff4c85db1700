/*
 * Supplies the shared pull-to-refresh list layout for list screens. It exposes the inner ListView
 * as listView so the parent class keeps its scroll state, and uses the horizontal progress bar as
 * the wait view.
 */
package com.valdania.genuserclient.activity;

import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class PullRefreshListActivity<T extends Parcelable> extends ListStateActivity<T> {

	protected PullToRefreshListView refreshListView;

	protected ImageView rightIcon;

	protected TextView emptyView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_list);
		refreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_list);
		listView = refreshListView.getRefreshableView();
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		emptyView = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	protected int getWaitViewId() {
		return R.id.horizontal_pbr;
	}

}
