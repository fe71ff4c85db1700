package com.my.androidlib.adapter;

import android.content.Context;
import android.widget.ListView;

import com.my.androidlib.R;
import com.my.androidlib.util.OptionEntry;

import java.util.ArrayList;

/**
 * Rows of the full-width option list at the bottom of the screen.
 */
public class BottomOptionListAdapter extends OptionListAdapter {

    public BottomOptionListAdapter(Context context, ListView listView, ArrayList<OptionEntry> options) {
        super(context, listView, options);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_bottom_option_list;
    }
}
