/*
 * Feeds a ListView with one row per OptionEntry, and a null list gives no rows. Each row is
 * inflated from the layout that getItemLayout returns, and the entry's text is put into its
 * tv_option TextView. A subclass changes only the layout, which must still contain tv_option.
 * Recycled rows are reused and only get new text.
 */
package com.my.androidlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.OptionEntry;

import java.util.ArrayList;

/**
 * Rows of a centred option dialog: one text per option.
 */
public class OptionListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<OptionEntry> options;

    public OptionListAdapter(Context context, ListView listView, ArrayList<OptionEntry> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The row layout; the bottom list uses its own.
     */
    protected int getItemLayout() {
        return R.layout.item_option_list;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public OptionEntry getItem(int position) {
        // Has no null or range check, so callers must ask only for positions below getCount.
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent so layout params apply, but not attached, because the
            // ListView attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_option);
        textView.setText(getItem(position).getText());
        return convertView;
    }
}
