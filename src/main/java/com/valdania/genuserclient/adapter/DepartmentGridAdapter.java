/*
 * Shows department names in a grid using view_department_item_of_grid cells, with a holder kept in
 * each view's tag. getItem returns the Department itself. The grid view passed to the constructor
 * is not stored.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdania.api.model.Department;
import com.valdania.genuserclient.R;
import com.valdania.lzbaseapp.adapter.MyGridView;

import java.util.List;

/**
 * 医院科室适配器
 */
public class DepartmentGridAdapter extends BaseAdapter {

    private List<Department> departments;
    private Context context;
    /**
     * Holds only the name bound most recently; it is scratch state, not per-item data.
     */
    private String departName;
   
    public DepartmentGridAdapter(Context context, MyGridView gridView, List<Department> departments) {
        this.departments = departments;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentHolder holder;
        // Only new cells inflate and look up the TextView; recycled cells reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_department_item_of_grid, null);
            holder = new DepartmentHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_depart_name);
            
            convertView.setTag(holder);
        } else {
            holder = (DepartmentHolder)convertView.getTag();
        }
        
        departName = departments.get(position).getDeptName();
        
        holder.nameText.setText(departName);

        return convertView;
    }
    
    private class DepartmentHolder {
    	TextView nameText;
    }
}
