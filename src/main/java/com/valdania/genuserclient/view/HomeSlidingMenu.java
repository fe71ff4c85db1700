/*
 * Side menu for the home screen that turns clicks on its items into indices for an
 * OnChildClickListener. Each constructor resets selectedIndex to -1. onClick compares the clicked
 * view with the item fields by identity and forwards the matching index.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.androidlib.widget.OnChildClickListener;

/**
 * 首页侧滑菜单
 */
public class HomeSlidingMenu extends RelativeLayout implements View.OnClickListener {

    /** 欢迎 */
    private WelcomeMenuItem welcomeItem;
    /** 医院首页 */
    private MenuItem menuItem1;
    /** 预约挂号 */
    private MenuItem menuItem2;
    /** 我的云 */
    private MenuItem menuItem3;
    /** 挂号管理 */
    private MenuItem menuItem4;
    /** 名院名所 */
    private MenuItem menuItem5;
    /** 健康档案 */
    private MenuItem menuItem7;
    /** 健康应对 */
    private MenuItem menuItem6;
    /** 停车导航 */
    private MenuItem menuItem8;

    /**
     * -1 means no item is selected; resetSelection sets it in every constructor.
     */
    private int selectedIndex;

    private OnChildClickListener listener;

    @SuppressLint("NewApi")
    public HomeSlidingMenu(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        resetSelection();
    }

    public HomeSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetSelection();
    }

    public HomeSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetSelection();
    }

    public HomeSlidingMenu(Context context) {
        super(context);
        resetSelection();
    }

    private void resetSelection() {
        selectedIndex = -1;
    }

    public void setOnMenuItemClickListener(OnChildClickListener l) {
        this.listener = l;
    }

    /**
     * Indices follow the item numbering, not the field order: welcome sends 0 and menuItem1 to
     * menuItem8 send 1 to 8, so menuItem7 sends 7 even though it is checked before menuItem6. With
     * no listener, or a view matching no item, the click is ignored.
     */
    @Override
    public void onClick(View v) {

        if (listener != null) {
            if (v == welcomeItem) {
                /** 登录欢迎 */
                listener.onItemClick(this, v, 0);
            } else if (v == menuItem1) {
                /** 医院首页 */
                listener.onItemClick(this, v, 1);
            } else if (v == menuItem2) {
                /** 预约挂号 */
                listener.onItemClick(this, v, 2);
            } else if (v == menuItem3) {
                /** 我的云 */
                listener.onItemClick(this, v, 3);
            } else if (v == menuItem4) {
                /** 挂号管理 */
                listener.onItemClick(this, v, 4);
            } else if (v == menuItem5) {
                /** 名院名所 */
                listener.onItemClick(this, v, 5);
            } else if (v == menuItem7) {
                /** 健康档案 */
                listener.onItemClick(this, v, 7);
            } else if (v == menuItem6) {
                /** 健康应对 */
                listener.onItemClick(this, v, 6);
            } else if (v == menuItem8) {
                /** 定位停车 */
                listener.onItemClick(this, v, 8);
            }
        }
    }


}
