/*
 * Shows one named list entry with a status label whose background marks whether it is connected;
 * the layout is inflated once in the constructor, bindInfo fills the name and keeps the item for
 * getInfo, and setTvConnectBg switches the status background.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;
import com.valdania.genuserclient.model.AreaItem;
import com.my.androidlib.util.AndroidUtils;

public class BluetoothItemView extends LinearLayout {

    private TextView nameView;

    private AreaItem info;

    private TextView statusView;

    public BluetoothItemView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        AndroidUtils.inflateAppend(R.layout.view_blue_tooth_item, context,
                this);
        nameView = (TextView) findViewById(R.id.tv_name);
        statusView = (TextView)findViewById(R.id.tv1);
    }

    /**
     * A null item is ignored, so the view keeps the name and item from the previous bind.
     */
    public void bindInfo(AreaItem info) {
        if (info != null) {
            nameView.setText(info.getName());
            this.info = info;
        }
    }

    public AreaItem getInfo() {
        return this.info;
    }
    /**
     * True selects the red background and false the gray one; the label text is not touched.
     */
    public void setTvConnectBg(boolean isConnect){
        if(isConnect){
            statusView.setBackgroundResource(R.drawable.lred_btn_bg_pressed2);
        }else {
            statusView.setBackgroundResource(R.drawable.lgray_btn_bg_pressed2);
        }
    }
}
