/*
 * Horizontal bar of equally weighted BottomButton children whose number comes from the
 * bottom_view_count attribute. The attribute is read before initItems builds the buttons, so the
 * one-argument constructor creates none. setItemRanges then gives the buttons ids from 1 upward,
 * labels and this view as click handler, and onClick forwards the clicked id to the registered
 * OnChildClickListener.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdania.lzbaseapp.R;
import com.my.androidlib.widget.OnChildClickListener;

import java.util.ArrayList;

public class HorizonBottomItem extends LinearLayout implements View.OnClickListener {

    private OnChildClickListener itemClickListener;
    /**
     * Set from attributes before initItems runs, and zero when no attributes are given.
     * setItemRanges also loops up to this count.
     */
    private int itemCount;

    private ArrayList<BottomButton> items = null;

    public ArrayList<BottomButton> getmItems() {
        return items;
    }

    public HorizonBottomItem(Context context) {
        super(context);
        initItems(context);
    }

    public HorizonBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initItems(context);
    }

    public HorizonBottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initItems(context);
    }

    @SuppressLint("NewApi")
    public HorizonBottomItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initItems(context);
    }

    public void initItems(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        items = new ArrayList<BottomButton>();

        for (int i = 0; i < itemCount; i++) {
            BottomButton itemButton = new BottomButton(context);
            // Width 0 with weight 1 splits the bar width evenly. For example, four buttons each
            // get a quarter.
            itemButton.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            items.add(itemButton);
            addView(itemButton);
        }
    }

    /**
     * resIds needs at least one entry per button, or an index error is thrown. The same color
     * applies to all buttons.
     */
    public void setItemValues(int color, int[] resIds) {

        for (int i = 0; i < items.size(); i++)
            items.get(i).setIconAndColor(resIds[i], color);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArry = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizonBottomItem, 0, 0);
        try {
            itemCount = typedArry.getInteger(R.styleable.HorizonBottomItem_bottom_view_count, 0);
        } finally {
            typedArry.recycle();
        }
    }

    /**
     * Both arrays need at least itemCount entries. Click handling is attached only here, so
     * buttons report no taps until this is called.
     */
    public void setItemRanges(int[] resIds, int[] resBgIds) {

        for (int i = 0; i < itemCount; i++) {
            items.get(i).setId(i + 1);
            items.get(i).setLabel(resIds[i], resBgIds[i]);
            items.get(i).setOnClickListener(this);
        }
    }

    /**
     * index is zero-based, unlike the ids from setItemRanges. For example, index 0 updates the
     * button with id 1.
     */
    public void setItemCount(int index, int count) {
        items.get(index).setCount(count);
    }

    // Item ids are assigned from 1 in setItemRanges
    @Override
    public void onClick(View view) {

        // Only ids 1 to 4 are forwarded, so taps on any button past the fourth are ignored. The id
        // itself is passed as the child code.
        int id = view.getId();
        if (id == 1) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(this, view, 1);
        } else if (id == 2) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(this, view, 2);
        } else if (id == 3) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(this, view, 3);
        } else if (id == 4) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(this, view, 4);
        }

    }

    public void setOnItemClickListener(OnChildClickListener listener) {
        itemClickListener = listener;

    }
}
