/*
 * Hosts a ViewPager that fills the whole view and marks the current page: on each page change the
 * previous page view gets the unselected drawable as background and the new one the selected
 * drawable. AutoScrollTask moves the pager on one page per run, wraps to the first page after the
 * last, and reposts itself through the handler every interval milliseconds. The drawables and
 * interval come from XML attributes, which the one-argument constructor does not read.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListBar extends RelativeLayout {

	private AutoScrollTask scrollTask;
	private Handler handler;
	private int currentPage;
	private ViewPager viewPager;
	private int interval;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	private ArrayList<Object> adsImages;
	private List<View> pageViews;
	
	public ImageListBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		readAttributes(context, attrs);
	}

	public ImageListBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		readAttributes(context, attrs);
	}

	@SuppressLint("NewApi")
	public ImageListBar(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
		readAttributes(context, attrs);
	}

	public ImageListBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scrollTask = new AutoScrollTask();
		handler = new Handler();
		// -1 means no page is selected yet, so the first onPageSelected has no previous page to
		// reset.
		currentPage = -1;
		viewPager = new ViewPager(context);
		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(viewPager, rp);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (currentPage != index) {
					if (currentPage >= 0) {
						BitmapUtils.setBackground(unselectedDrawable,
								pageViews.get(currentPage));
						
					}
					currentPage = index;
					if (currentPage >= 0) {
						BitmapUtils.setBackground(selectedDrawable,
								pageViews.get(currentPage));
						
					}
				}
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}




	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageListBar, 0, 0);
		try {
			selectedDrawable = a.getDrawable(0);
			unselectedDrawable = a.getDrawable(1);
			// Indices 0 to 2 follow the ImageListBar styleable's order; interval falls back to
			// 6000 ms when the attribute is unset.
			interval = a.getInteger(2, 6000);
		} finally {
			// recycle in finally releases the TypedArray even when reading an attribute throws.
			a.recycle();
		}
	}

	public void setAdsImageList(ArrayList<Object> images) {
		adsImages = images;
	}

	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			int index = 0;
			// Wraps at the end: with 3 pages, currentPage 2 or -1 gives index 0, and currentPage 0
			// gives 1.
			if (currentPage < 0 || currentPage == pageViews.size() - 1) {
				index = 0;
			} else {
				index = currentPage + 1;
			}
			viewPager.setCurrentItem(index);
			// Reposts itself, so once started the task keeps running until it is removed from the
			// handler.
			handler.postDelayed(scrollTask, interval);
		}
	}
}
