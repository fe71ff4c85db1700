/*
 * Keeps a list screen's data and scroll position across recreation. onSaveInstanceState stores the
 * subclass's data list plus the first visible row and its pixel offset. During onCreate, initData
 * hands the restored list to onDataRestored, and onRestoreInstanceState later scrolls the list
 * back. listView must be set, normally in initLayout, for the scroll position to be kept.
 */
package com.valdania.genuserclient.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ListStateActivity<T extends Parcelable> extends BaseActivity {

	private static final String SCROLL_POS_TOP_KEY = ListStateActivity.class.getName() + ".ScrollPosTop";
	private static final String SCROLL_POS_INDEX_KEY = ListStateActivity.class.getName() + ".ScrollPosIndex";

	private static final String DATA_LIST_KEY = ListStateActivity.class.getName() + ".DataList";


	protected ListView listView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null) {
			int index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// Offset of the first visible row from the list's top, negative when partly scrolled
			// off. Example: row 12 at top -40 is restored as row 12 shifted up by 40px.
			int top = (v == null) ? 0 : v.getTop();
			outState.putInt(SCROLL_POS_INDEX_KEY, index);
			outState.putInt(SCROLL_POS_TOP_KEY, top);
		}

		// Saved even when listView is null, so the data survives on its own.
		outState.putParcelableArrayList(DATA_LIST_KEY, getDataList());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has passed the data to onDataRestored, so the adapter is
		// already filled when the position is set.
		if (listView != null) {
			int index = savedInstanceState.getInt(SCROLL_POS_INDEX_KEY);
			int top = savedInstanceState.getInt(SCROLL_POS_TOP_KEY);
			listView.setSelectionFromTop(index, top);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<T> data = savedInstanceState.getParcelableArrayList(DATA_LIST_KEY);
			onDataRestored(data);
		}
	}

	protected abstract void onDataRestored(ArrayList<T> data);

	protected abstract ArrayList<T> getDataList();
}
