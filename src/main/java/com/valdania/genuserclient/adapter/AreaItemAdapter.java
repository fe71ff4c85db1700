/*
 * Supplies OptionEntry names to a ListView using the same row layout and pressed background as the
 * area list. Rows are recycled through a holder stored in the view tag. getItem returns the
 * entry's name, not the OptionEntry, and the public items list is read on every call.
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
import com.my.androidlib.util.OptionEntry;

import java.util.List;

/**
 * 地区选择适配器
 */
public class AreaItemAdapter extends BaseAdapter {

    private ListView listView;
    public List<OptionEntry> items;
    private Context context;

    public AreaItemAdapter(Context context, ListView listView, List<OptionEntry> items) {
        this.context = context;
        this.listView = listView;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaItemHolder areaItemHolder;
        // Only newly inflated rows look up the TextView; recycled rows take it from the tag set
        // here.
        if (convertView == null) {
            areaItemHolder = new AreaItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_area_item, null);
            
            convertView.setBackgroundResource(R.drawable.general_press_selector);
            areaItemHolder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(areaItemHolder);
        } else {
            areaItemHolder = (AreaItemHolder)convertView.getTag();
        }
        
        if(items != null && items.size() != 0)
            areaItemHolder.areaText.setText(items.get(position).getName());

        return convertView;
    }
    
    public static class AreaItemHolder {
    	TextView areaText;
    }

    @Override
    public int getCount() {
        // items must be non-null when the list asks for its count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers receive a String name from getItem, not the entry.
        return items.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
