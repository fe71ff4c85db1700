/*
 * A ScrollView that passes every over-scroll callback to an optional listener, with the clamped
 * flags showing whether the scroll position was held at an edge.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
	private boolean smartScrollEnabled = true;

	private boolean scrolling = false;
	
	private OnScrollChangedListener scrollListener;
	
	public static interface OnScrollChangedListener
	{
		public void onScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScanScrollChangedListener(OnScrollChangedListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	/**
	 * The listener is called after the superclass has handled the new scroll position.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		
		if(scrollListener != null)
		{
			scrollListener.onScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
