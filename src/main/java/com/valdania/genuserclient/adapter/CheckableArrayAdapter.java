/*
 * Shows CheckableItem entries as ContactMessageItemView rows, each with a checkbox that appears
 * only in edit mode and mirrors the item's checked flag. The click listener is attached only when
 * a row view is created, so setClickListener must be called before rows are first built. Switching
 * edit mode takes effect when rows are next drawn, for example after notifyDataSetChanged.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.valdania.genuserclient.model.CheckableItem;
import com.valdania.genuserclient.view.ContactMessageItemView;

import java.util.ArrayList;

/**
 * 可勾选的列表适配器
 *
 */
public class CheckableArrayAdapter extends ArrayAdapter<CheckableItem> {

    private ArrayList<CheckableItem> items;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Edit mode belongs to this adapter instance only.
     */
    private boolean editMode; // 编辑状态
    /**
     * Holds the checkbox of the most recently bound row, not the checkbox of any particular item.
     */
    public CheckBox checkBox;

    public CheckableArrayAdapter(Context context, ArrayList<CheckableItem> items) {

        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableItem item = items.get(position);
        View itemView;
        if (convertView == null || !(convertView instanceof ContactMessageItemView)) {
            itemView = new ContactMessageItemView(context);
            itemView.setOnClickListener(clickListener);
        } else {
            itemView = convertView;
        }
        ContactMessageItemView messageItemView = (ContactMessageItemView) itemView;
        checkBox = messageItemView.checkBox;
        
        // Visibility and checked state are set on every bind, because recycled rows still carry
        // the previous item's state.
        if(editMode) {
	        checkBox.setVisibility(View.VISIBLE);
	        // 按选中状态设置checkBox
	        if (item.isChecked()) {
	            checkBox.setChecked(true);
	        } else {
	            checkBox.setChecked(false);
	        }
        } else {
        	checkBox.setVisibility(View.GONE);
        }
        messageItemView.bind(item);
        return itemView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public void enableEditMode() {
    	editMode = true;
    }
    
    public void disableEditMode() {
    	editMode = false;
    }

}
