package com.my.androidlib.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The name one screen uses for a {@link ViewPagerAdapter} over a list of page views.
 */
public class ViewListPagerAdapter extends ViewPagerAdapter {

    public ViewListPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
