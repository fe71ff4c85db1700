/*
 * Supplies area names to a ListView, one text row per AreaItem, and reuses rows through a holder
 * kept in each view's tag. getItem returns the name string rather than the AreaItem. The public
 * areas list can be replaced by callers, who then need notifyDataSetChanged for the list to
 * redraw.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.AreaItem;

import java.util.List;

/**
 * 地区选择适配器
 */
public class AreaAdapter extends BaseAdapter {

    private ListView listView;
    public List<AreaItem> areas;
    private Context context;

    public AreaAdapter(Context context, ListView listView, List<AreaItem> areas) {
        this.context = context;
        this.listView = listView;
        this.areas = areas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaViewHolder areaViewHolder;
        // New rows inflate view_area_item with a pressed-state background and keep their TextView
        // in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            areaViewHolder = new AreaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_area_item, null);
            
            convertView.setBackgroundResource(R.drawable.general_press_selector);
            areaViewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(areaViewHolder);
        } else {
            areaViewHolder = (AreaViewHolder)convertView.getTag();
        }
        
        if(areas != null && areas.size() != 0)
            areaViewHolder.areaText.setText(areas.get(position).getName());

        return convertView;
    }
    
    public static class AreaViewHolder {
    	TextView areaText;
    }

    @Override
    public int getCount() {
        // areas must be non-null by the time the list asks for its count.
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name, so click handlers that read getItem receive a String.
        return areas.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list contents shift.
        return position;
    }

}
