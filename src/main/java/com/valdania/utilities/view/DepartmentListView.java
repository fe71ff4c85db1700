/*
 * Shows one titled group of departments as a grid of labels and reports taps through a single
 * listener. After construction inflates the layout, setDepartmentData sets the title, keeps the
 * list and installs a DepartLabelAdapter with an item-click handler. The listener from
 * setOnClickListener is read only when a tap happens, so it may be set before or after the data.
 */
package com.valdania.utilities.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.lzbaseapp.R;
import com.valdania.lzbaseapp.adapter.MyGridView;
import com.valdania.utilities.adapter.DepartLabelAdapter;
import com.my.androidlib.util.AndroidUtils;

import java.util.ArrayList;

public class DepartmentListView extends RelativeLayout {
	private TextView titleView;
	private MyGridView gridView;
	private OnDepartmentClickListener departmentClickListener;
	private String departName;
	private ArrayList<Department> departments;
	/**
	 * Kept from the constructor so setDepartmentData can hand it to the adapter.
	 */
	private Context context;
	
	public DepartmentListView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		AndroidUtils.inflateAppend(R.layout.view_depart_list_item, getContext(), this);
		titleView = (TextView)findViewById(R.id.tv_big_depart_name);
		gridView = (MyGridView)findViewById(R.id.gv_depart);
	}
	
	public void setDepartmentData(String name, ArrayList<Department> departments) {
		titleView.setText(name);
		this.departName = name;
		this.departments = departments;
		
		// With a null list only the title and the stored fields change; the grid keeps whatever
		// adapter it had.
		if (departments != null) {
			DepartLabelAdapter adapter = new DepartLabelAdapter(this.context, gridView, this.departments);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped position indexes the list stored at click time, so grid positions
					// must match the list passed in; a tap with no listener set does nothing.
					if (departmentClickListener != null)
						departmentClickListener.onDepartmentClick(DepartmentListView.this.departments.get(position));
				}
			});
		}
	}
	
	public void setOnClickListener(OnDepartmentClickListener listener){
		this.departmentClickListener = listener;
	}
	
	public ArrayList<Department> getDepartmentList() {
		return this.departments;
	}
	
	public interface OnDepartmentClickListener {
		void onDepartmentClick(Department department);
	}
}
