/*
 * Shows each view of a fixed list as a page, adding it to the container when instantiated and
 * removing it when destroyed. The view itself is the page key, so isViewFromObject checks
 * identity. A listener set before a page is instantiated receives that page's position on click.
 */
package com.my.androidlib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views; a click on a page reports its position to the listener.
 */
public class ViewPagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<View> views;
    private OnItemClickListener onItemClickListener;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Only pages instantiated after this call get a click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        if (onItemClickListener != null) {
            // Replaces any click listener the view already had; position is captured for each
            // instantiation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
