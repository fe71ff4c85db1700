/*
 * A search bar container that gives itself 8dp of horizontal padding and a search background, then
 * inflates its content from view_search_bar; it has no behaviour of its own.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

/**
 * 首页搜索栏
 */
public class HomeSearchBar extends RelativeLayout {

    @SuppressLint("NewApi")
    public HomeSearchBar(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public HomeSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSearchBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // 8dp is converted to pixels for the current density (24 px at 3x) and applied to left and
        // right only, so the content keeps its full height.
        int padding = DimenUtils.dpToPx(context, 8.0F);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.search_bar_bg);
        AndroidUtils.inflateAppend(R.layout.view_search_bar, context, this);

    }

}
