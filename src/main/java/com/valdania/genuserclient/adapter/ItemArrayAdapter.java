/*
 * Binds HospitalInfo entries to HotHospitalItemView cells of a fixed width, passing the image
 * loader, width and flag to each bind. New cells get the width as layout params and receive the
 * current click listener. Recycled cells keep what they were created with, so setClickListener
 * must come before the first draw.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.valdania.api.model.HospitalInfo;
import com.valdania.genuserclient.view.HotHospitalItemView;
import com.my.androidlib.services.ImageLoader;

import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter<HospitalInfo> {

    private List<HospitalInfo> items;
    private Context context;
    private ImageLoader service;
    private int itemWidth;
    private int itemFlag;
    private View.OnClickListener clickListener;

    public ItemArrayAdapter(Context context, List<HospitalInfo> items, ImageLoader service, int itemWidth, int flag) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.service = service;
        this.itemWidth = itemWidth;
        this.itemFlag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalInfo item = items.get(position);
        View itemView;
        if (convertView == null || !(convertView instanceof HotHospitalItemView)) {
            itemView = new HotHospitalItemView(context);
            // Width is fixed per adapter; height wraps the content.
            itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(clickListener);
        } else {
            itemView = convertView;
        }
        HotHospitalItemView hospitalItemView = (HotHospitalItemView) itemView;
        // Rebinding happens on every call, so recycled cells show the item at their new position.
        hospitalItemView.bind(item, service, itemWidth, itemFlag);
        return itemView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
