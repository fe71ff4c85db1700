/*
 * A ViewPager whose swiping can be switched off. Programmatic page changes through setCurrentItem
 * still work, since those overrides only delegate to ViewPager.
 */
package com.valdania.genuserclient.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;
    public NoScrollViewPager(Context context) {
        super(context);
    }
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setNoScroll (boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();
    }
    
    /**
     * enableScroll and disableScroll do the same as setNoScroll(false) and setNoScroll(true).
     */
    public void enableScroll() {
    	this.noScroll = false;
    }
    
    public void disableScroll() {
    	this.noScroll = true;
    }

}
