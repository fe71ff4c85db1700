/*
 * Lists fetal development items passed in the launching intent under "developments", one
 * BabyRecordItemView row per item. initLayout builds the ListView and an adapter over the
 * developments list. initData reads the same list from the intent on a first start, or from the
 * saved state after recreation. onSaveInstanceState writes the list under listKey so a recreated
 * activity can read it back.
 */
package com.valdania.genuserclient.activity.babyfunactivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdania.api.model.FetalDevelopmentItem;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.BaseActivity;
import com.valdania.genuserclient.view.BabyRecordItemView;

import java.util.ArrayList;

public class FetalDevelopmentActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<FetalDevelopmentItem> developments;
	/**
	 * Bundle key under which the development list is saved and restored.
	 */
	private String listKey = "developmentList";
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_fetal_development);
		listView = (ListView) findViewById(R.id.lv_fetal_development);
		developments = getIntent().getParcelableArrayListExtra("developments");
		DevelopmentAdapter adapter = new DevelopmentAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(listKey, developments); 
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (savedInstanceState == null) {
			developments = getIntent().getParcelableArrayListExtra(
					"developments");
		} else {
			developments = savedInstanceState.getParcelableArrayList(listKey);
		}

	}

	/**
	 * Adapter backed by whatever list the activity's developments field holds when the adapter is
	 * constructed.
	 */
	public class DevelopmentAdapter extends ArrayAdapter<FetalDevelopmentItem> {

		public DevelopmentAdapter() {
			super(FetalDevelopmentActivity.this, 0, developments);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BabyRecordItemView itemView = null;
			// Reuses a recycled row only when it is a BabyRecordItemView; otherwise a new one is
			// created and returned.
			if (convertView != null && convertView instanceof BabyRecordItemView) {
				itemView = (BabyRecordItemView) convertView;
			} else {
				itemView = new BabyRecordItemView(getContext());
				convertView = itemView;
			}

			// Reads the row's item from the activity's developments field rather than from the
			// adapter's own list.
			itemView.bind(developments.get(position));

			return convertView;
		}

	}
}
