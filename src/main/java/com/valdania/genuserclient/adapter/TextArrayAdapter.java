/*
 * Shows CodeItem names as single-line TextView rows built in code, with colour, size, height and
 * padding read from resources once in the constructor. Each row carries its CodeItem in the view
 * tag, so one shared click listener can tell which item was tapped. Rows get the listener only
 * when created, so setClickListener must be called before the first draw.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdania.api.model.CodeItem;
import com.valdania.genuserclient.R;

import java.util.List;

public class TextArrayAdapter extends ArrayAdapter<CodeItem> {
    private View.OnClickListener clickListener;
    private List<CodeItem> items;
    private int padding;
    private int textColor;
    private int textSize;
    private int itemHeight;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextArrayAdapter(Context context, List<CodeItem> items) {
        super(context, 0, items);
        this.items = items;
        Resources resources = context.getResources();
        textColor = resources.getColor(R.color.text_color_1);
        textSize = resources.getDimensionPixelSize(R.dimen.text_size_1);
        itemHeight = resources.getDimensionPixelSize(R.dimen.vh_province_list_item);
        padding = resources.getDimensionPixelSize(R.dimen.act_h_margin);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeItem item = items.get(position);
        TextView listItem;
        if (convertView == null || !(convertView instanceof TextView)) {
            listItem = new TextView(getContext());
            listItem.setOnClickListener(clickListener);
            listItem.setBackgroundResource(R.drawable.general_press_selector);
            listItem.setGravity(Gravity.CENTER_VERTICAL);
            listItem.setTextColor(textColor);
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returned pixels; the
            // default sp unit would scale the size a second time.
            listItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            listItem.setText(item.getName());
            listItem.setTag(item);
            listItem.setSingleLine(true);
            listItem.setEllipsize(TextUtils.TruncateAt.END);
            listItem.setPadding(padding, 0, padding, 0);
            // Full width, with the row height taken from the vh_province_list_item dimension;
            // AbsListView params are used because the parent is a list.
            listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        } else {
            listItem = (TextView) convertView;
            // 文字不同时才更新，避免重复设置
            if (!listItem.getText().toString().equals(item.getName())) {
                listItem.setText(item.getName());
                listItem.setTag(item);
            }
        }
        return listItem;
    }
}
