/*
 * Shows LengthItemInfo entries as LengthItemView rows. A new view is created only when the
 * recycled one is missing or of another type, and the public items list is read directly on each
 * call.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdania.genuserclient.model.LengthItemInfo;
import com.valdania.genuserclient.view.LengthItemView;

import java.util.List;

public class BaseItemAdapter extends BaseAdapter {

    private Context context;

    public List<LengthItemInfo> items;

    public BaseItemAdapter(Context context, List<LengthItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LengthItemView itemView = null;
        if (convertView != null && convertView instanceof LengthItemView) {
            itemView = (LengthItemView) convertView;
        } else {
            // The assignment sets both the returned view and the local used for binding.
            convertView = itemView = new LengthItemView(context);
        }
        // The same view is rebound for different positions, so setItem has to overwrite every
        // field it shows.
        itemView.setItem(items.get(position));
        return convertView;
    }
    

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
