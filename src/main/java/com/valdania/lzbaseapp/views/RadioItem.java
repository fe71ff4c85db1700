/*
 * A selectable row that shows a RadioInfo's name and description, plus an icon that reflects
 * whether it is selected. init inflates the layout and applies the name color set through the
 * static setColor, if there is one. bindData stores the info so getData can return it, and picks
 * the icon from isSelected.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.api.model.RadioInfo;
import com.valdania.lzbaseapp.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.DataBinder;

@Keep
public class RadioItem extends RelativeLayout implements DataBinder<RadioInfo>
{
    private RadioInfo mInfo;

    protected TextView mtvName;
    protected TextView mtvInfo;
    protected ImageView mivIcon;

    /**
     * Static, so every RadioItem shares one color resource id, with 0 meaning unset. It is read
     * only in init, so setColor affects items built after the call but not ones already created.
     */
    private static int color;

    @SuppressLint("NewApi")
    public RadioItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @SuppressLint("NewApi")
    public RadioItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public RadioItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RadioItem(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化控件
     */
    public void init() {
        Context context = getContext();
        AndroidUtils.inflateInto(R.layout.radio_item, context, this);

        mtvName = (TextView) findViewById(R.id.typename);
        mtvInfo = (TextView) findViewById(R.id.typeinfo);
        mivIcon = (ImageView) findViewById(R.id.radioimg);
        if (color != 0){
            mtvName.setTextColor(getResources().getColor(color));
        }
    }

    public static void setColor(int color) {
        RadioItem.color = color;
    }

    /**
     * The icon set here lasts only until the next bindData, which resets it from isSelected.
     */
    public void setmivIcon(int id){
        mivIcon.setImageResource(id);
    }

    @Override
    public void bindData(RadioInfo info) {
        // info must be non-null, because its getters are called directly below.
        mInfo = info;

        mtvName.setText(mInfo.getName());
        mtvInfo.setText(mInfo.getInfo());
        if(mInfo.isSelected()){
            mivIcon.setImageResource(R.mipmap.select_click);
        }else{
            mivIcon.setImageResource(R.mipmap.icon_select_normal);
        }
    }

    public RadioInfo getData() {
        return mInfo;
    }

}
