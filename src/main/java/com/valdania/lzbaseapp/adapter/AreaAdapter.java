/*
 * Binds a list of Area objects to ListView rows, showing each area's name. The lookup result for a
 * row's text view is kept in the row's tag, so recycled rows skip findViewById.
 */
package com.valdania.lzbaseapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.api.model.Area;
import com.valdania.lzbaseapp.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	/**
	 * Public and read directly by getCount and getView, so changes appear only once the list is
	 * redrawn, such as after notifyDataSetChanged.
	 */
	public List<Area> areas;
	private Context context;
	@SuppressWarnings("unused")
	private ListView listView;

	public AreaAdapter(Context context, ListView listView, List<Area> areas) {
		this.context = context;
		this.listView = listView;
		this.areas = areas;
	}

	/**
	 * A row is inflated only when no recycled view is passed in; otherwise the holder stored in
	 * its tag by the first branch is reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_area_item, null);
			convertView.setBackgroundResource(R.drawable.general_press_selector);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (areas != null && areas.size() != 0) {
			holder.nameView.setText(areas.get(position).getName());
		}
		return convertView;
	}

	public int getCount() {
		return areas.size();
	}

	/**
	 * Returns the area's name string, not the Area object itself.
	 */
	public Object getItem(int position) {
		return areas.get(position).getName();
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView nameView;
	}

}
