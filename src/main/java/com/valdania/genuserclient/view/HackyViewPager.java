/*
 * A ViewPager whose paging can be switched off with setLocked. When locked it neither intercepts
 * nor handles touch events, so it cannot be swiped.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定的ViewPager，拦截触摸事件时忽略IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {
	
	private boolean locked = false;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException thrown by the superclass is logged and treated as not
		// intercepting, which leaves the event with the children.
		boolean result = false;
		if (!locked) {
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return locked ? false : super.onTouchEvent(ev);
	}

	/**
	 * @param locked
	 *            the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
}
