/*
 * ScrollView that wraps one RelativeLayout, whose children are registered under unique string
 * keys; it calls onLayoutReady once before the first draw and detects when a scroll comes to rest.
 * When a finger lifts or the touch is cancelled, it checks the scroll position every
 * checkScrollStopTimespan milliseconds. Once two checks in a row match, it clears the scrolling
 * flag and reports onScrollStopped first to the listener, then to the subclass hook. Every
 * position change is also passed to the listener on its own.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 可监听滚动状态的 ScrollView
 * 
 * 她提供三大功能：
 * 1、首次绘制前的回调；
 * 2、监听滚动结束事件；
 * 3、按 key 管理子视图；
 **/
public class ScrollStateScrollView extends ScrollView
{
	protected HashMap<String, View> childViewMap;
	protected ArrayList<View> childViews;
	
	private Handler handler;
	protected Context context;
	/**
	 * Interval between checks in milliseconds; the setter keeps it above 0.
	 */
	private int checkScrollStopTimespan = 50;
	private int lastScrollY;
	private boolean touching, scrolling;
	/** 这里映射的是 onScrollStopped 和 onScrollPositionChanged 两个事件 */
	protected ScrollListener scrollListener;
	protected RelativeLayout contentLayout;
	
	public static interface ScrollListener
	{
		public void onScrollStopped(int scrollY);
		public void onScrollPositionChanged(int left, int top, int oldLeft, int oldTop);
	}
	
	public void setOnEventListener(ScrollListener listener)
	{
		scrollListener = listener;
	}
	
	public ScrollStateScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public ScrollStateScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ScrollStateScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public ScrollStateScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		handler = new Handler();
		childViews = new ArrayList<View>();
		childViewMap = new HashMap<String, View>();
		contentLayout = new RelativeLayout(this.context);
		ViewTreeObserver vto = contentLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			private boolean layoutDone;

			// Returning false cancels that first draw so onLayoutReady can change the views before
			// anything is shown; later frames draw normally, and reset does not run onLayoutReady
			// again because the flag stays set.
			@Override
			public boolean onPreDraw()
			{
				//	保证只执行一次
				if(!layoutDone)
				{
					layoutDone = true;
					onLayoutReady();
					return false;
				}
				return true;
			}
		});
		LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(contentLayout, params);
	}
	
	/** 子类覆写这个方法处理自己的业务逻辑 */
	protected void onLayoutReady()
	{
		
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if(scrollListener != null)
		{
			scrollListener.onScrollPositionChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/** 添加一个子元素，key为唯一id标识一个子元素 */
	public boolean addChildView(String key, View child, ViewGroup.LayoutParams params)
	{
		// A duplicate key is rejected and nothing is added.
		if(childViewMap.containsKey(key))
			return false;
		
		contentLayout.addView(child, params);
		//	将该视图添加到队列
		childViews.add(child);
		childViewMap.put(key, child);
		//	将其在集合中的index设置为tag
		child.setTag(Integer.MAX_VALUE, childViews.size()-1);
		//	将其key名设置为tag
		child.setTag(Integer.MAX_VALUE-1, key);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			lastScrollY = getScrollY();
			scrolling = true;
			// Any pending check is removed first so only one chain of checks runs at a time.
			handler.removeCallbacks(scrollStopChecker);
			handler.postDelayed(scrollStopChecker, checkScrollStopTimespan);
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	private Runnable scrollStopChecker = new Runnable()
	{
		@Override
		public void run()
		{
			// A new touch ends this chain; the next lift starts a fresh one.
			if(touching)
			{
				scrolling = false;
				return;
			}
			
			int scrollY = getScrollY();
			
			// For example: released at Y 300, and 50 ms later Y is 420, so it checks again; at the
			// next check Y is still 420, so onScrollStopped(420) fires.
			if(scrollY == lastScrollY)
			{
				scrolling = false;
				
				if(scrollListener != null)
				{
					scrollListener.onScrollStopped(scrollY);
				}
				
				onScrollStopped(scrollY);
			}
			else
			{
				lastScrollY = scrollY;
				handler.postDelayed(scrollStopChecker, checkScrollStopTimespan);
			}
		}
	};
	
	/** 子类覆写用来接收滚动暂停的事件 */
	protected void onScrollStopped(int scrollY)
	{
		
	}
	
	public int getCheckScrollStopStateTimespan()
	{
		return checkScrollStopTimespan;
	}
	
	public void setCheckScrollStopStateTimespan(int value) throws Exception
	{
		if(value <= 0)
			throw new Exception("timespan must > 0");
		
		checkScrollStopTimespan = value;
	}
	
	/** 判断滚动视图是否处于空闲状态 */
	public boolean isScrollIdle()
	{
		// True only when no finger is down and no check is waiting for the scroll to settle.
		return !scrolling && !touching;
	}
	
	/**
	 * 重置视图到最初状态
	 */
	public void reset()
	{
		scrolling = false;
		touching = false;
		contentLayout.removeAllViews();
		handler.removeCallbacks(scrollStopChecker);
		childViews.clear();
		childViewMap.clear();
		lastScrollY = 0;
		// Clears the flags and children, then returns the view to the top.
		scrollTo(0, 0);
	}
	
	public int getChildViewCount()
	{
		return childViews.size();
	}
}
