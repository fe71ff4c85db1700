/*
 * Adapts a list of departments for a grid and shows each department name in an inflated label
 * view. A recycled view keeps its TextView in a ViewHolder tag, so getView skips repeated
 * findViewById lookups.
 */
package com.valdania.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.adapter.MyGridView;

import java.util.List;

public class DepartLabelAdapter extends BaseAdapter{
	
	private Context context;
	private List<Department> departments;
	private String currentLabel;
	

	public DepartLabelAdapter(Context context, MyGridView gridView, List<Department> data) {
		this.context = context;
		this.departments = data;
		
	}

	@Override
	public int getCount() {
		
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not department keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_depart_label_item, null);
			vh = new ViewHolder();
			vh.labelView = (TextView) convertView.findViewById(R.id.tv_depart_name);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// currentLabel holds only the name bound most recently.
		currentLabel = departments.get(position).getDeptName();
		vh.labelView.setText(currentLabel);
		return convertView;
	}

	private class ViewHolder {
		TextView labelView;
	}

}
