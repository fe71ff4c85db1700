/*
 * A row view for the length ruler that inflates monitor_length_item into itself, then shows a
 * LengthItemInfo's text and a filled or empty selection icon chosen from its checked flag.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.LengthItemInfo;
import com.my.androidlib.util.AndroidUtils;

/**
 * 长度标尺的内部View
 *
 */
public class LengthItemView extends LinearLayout {
    private LengthItemInfo item;
    private ImageView selectIcon;
    private TextView  lengthText;

    public LengthItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * setItem and setIcon both use the two child views looked up here, so this must run first; the
     * constructor calls it.
     */
    public void initViews() {
        AndroidUtils.inflateAppend(R.layout.monitor_length_item, getContext(), this);

        selectIcon = (ImageView) this.findViewById(R.id.select_icon);
        lengthText = (TextView) this.findViewById(R.id.tv_length);
    }

    public void setItem(LengthItemInfo item) {
        this.item = item;

        lengthText.setText(item.getLengthText());
        if (item.isChecked()) {
            selectIcon.setImageResource(R.drawable.doblechose_all);
        } else {
            selectIcon.setImageResource(R.drawable.doblechose_all_empty);
        }
    }

    /**
     * 设置图标
     * @param iconId 图标的ID
     */
    public void setIcon(int iconId) {
        // This replaces the icon that setItem chose, and the next setItem call replaces it again
        // based on the checked flag.
        selectIcon.setImageResource(iconId);
    }
}
