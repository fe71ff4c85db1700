/*
 * Hosts a row of equally wide tabs with an underline strip that marks the current tab and slides
 * between tabs. addTab puts views into a LinearLayout and the tabs list, whose order defines each
 * tab's index; a one-time pre-draw listener then measures the container, sizes the strip and
 * places it under currentIndex. Later clicks or setCurrentTabIndex calls animate the strip and
 * then commit its new left margin. currentIndex, tabWidth, stripWidth and stripOffset are shared
 * by these paths, and saveState and restoreState carry only the index.
 */
package com.valdania.utilities.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.lzbaseapp.R;

import java.util.ArrayList;
import java.util.List;

public class TabWidget extends FrameLayout {
	private TextView fullStrip;
	private View bottomStrip;
	private LinearLayout childContainer;
	private List<View> tabs;
	private OnTabClickListener tabListener;
	
	/**
	 * Zero-based index of the selected tab; before the first pre-draw it is only stored.
	 */
	private int currentIndex;
	private int tabWidth;
	private int stripWidth;
	/**
	 * Gap from a tab's left edge to the strip so a narrower strip sits centred; stays 0 when no
	 * tag is set.
	 */
	private int stripOffset;
	/**
	 * When true, clicks neither move the strip nor reach the listener; setCurrentTabIndex called
	 * directly still works.
	 */
	private boolean disabled;
	
	public void setDisable(boolean disabled) {
		this.disabled = disabled;
	}

	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener a click also does nothing, not even moving the strip.
			if (tabListener != null && !disabled) {
				for (int i = 0; i < tabs.size(); i++) {
					if (v == tabs.get(i)) {
						setCurrentTabIndex(i);
						tabListener.onTabClick(TabWidget.this, i);
						break;
					}
				}
			}
		}
	};

	public TabWidget(Context context) {
		super(context);
		initView(context);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@SuppressLint("NewApi")
	public TabWidget(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tab_widget, this, true);
		fullStrip = (TextView)this.findViewById(R.id.bottom_full_strip);
		bottomStrip = this.findViewById(R.id.bottom_strip);
		childContainer = (LinearLayout)this.findViewById(R.id.child_container);
		// Runs before each draw but does its work once, because the tab count and container width
		// are known only after tabs are added and layout has happened.
		childContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean done;
			
			@Override
			public boolean onPreDraw() {
				if (done)
					return true;
				
				done = true;
				
				int w = childContainer.getWidth();
				// Example: a 900 px container with 3 tabs gives tabWidth 300.
				tabWidth = w / tabs.size();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomStrip.getLayoutParams();
				Object tag = getTag();
				if (tag != null) {
					// the tab tag represent the rate of tab width to bottom strip width
					int rate = Integer.parseInt(tag.toString());
					// Continuing the example with tag "3": stripWidth 100 and stripOffset (300 -
					// 100) / 2 = 100, so index 1 gets leftMargin 400. A tag that is not an integer
					// makes parseInt throw NumberFormatException.
					stripWidth = tabWidth / rate;
					params.width = stripWidth;
					stripOffset = (tabWidth - stripWidth) / 2;
				} else {
					params.width = tabWidth;
				}
				
				params.leftMargin = currentIndex * tabWidth + stripOffset;
				bottomStrip.setLayoutParams(params);
				// skip this frame so the strip is drawn with its new layout
				return false;
			}
		});
		
		tabs = new ArrayList<View>();
	}
	
	public void addTab(View tab) {
		if (tab != null) {
			// Ids start at 1 and follow insertion order.
			tab.setId(tabs.size() + 1);
			tab.setOnClickListener(tabClickListener);
			// Width 0 with weight 1 splits the container width equally among all tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			childContainer.addView(tab, params);
			tabs.add(tab);			
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. Before the first pre-draw tabWidth is 0, so the index is
	 * only stored; the first pre-draw places the strip.
	 */
	public void setCurrentTabIndex(int index) {
		if (index < 0 || index >= tabs.size())
			return;
		
		if (currentIndex != index && tabWidth > 0) {
			// Example with the numbers above: moving from 0 to 2 gives offset 600, left 0 + 100 +
			// 600 = 700 and right 800.
			int steps = index - currentIndex;
			int offset = steps * tabWidth;
			int left = 0;
			if (stripOffset > 0) {
				left = currentIndex * tabWidth + stripOffset + offset;
			} else {
				left = currentIndex * tabWidth + offset;
			}
			
			int top = bottomStrip.getTop();
			int right = 0;
			if (stripWidth > 0) {
				right = left + stripWidth;
			} else {
				right = left + tabWidth;
			}
			
			int bottom = top + bottomStrip.getHeight();
			// The animation only shifts the drawn strip by offset over 200 ms; the listener then
			// writes left as the real margin, otherwise the strip would jump back when the
			// animation ends.
			TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
			animation.setDuration(200);
			animation.setStartOffset(0);
			animation.setAnimationListener(new StripAnimationListener(left, top, right, bottom));
			bottomStrip.startAnimation(animation);
			// Set at once, so a second change during the animation computes from the new index.
			currentIndex = index;
		} else {
			currentIndex = index;
		}
	}
	
	public int getCurrentTabIndex() {
		return currentIndex;
	}
	
	public void setOnTabClickListener(OnTabClickListener listener) {
		this.tabListener = listener;
	}
	
	public Parcelable saveState() {
		Bundle state = new Bundle();
		state.putInt("currentTabIndex", currentIndex);
		return state;
	}
	
	/**
	 * The state must be the Bundle from saveState; restoring before the first pre-draw lets that
	 * pass place the strip, while later only the stored index changes.
	 */
	public void restoreState(Parcelable state) {
		Bundle s = (Bundle)state;
		currentIndex = s.getInt("currentTabIndex");
	}
	
	public void setFullStripVisible(boolean visible) {
		if (visible) {
			fullStrip.setVisibility(View.VISIBLE);
		} else {
			fullStrip.setVisibility(View.INVISIBLE);
		}
	}
	
	private class StripAnimationListener implements Animation.AnimationListener {
		private int leftMargin;
		private int topPos;
		private int rightPos;
		private int bottomPos;
		
		public StripAnimationListener(int leftMargin, int top, int right, int bottom) {
			this.leftMargin = leftMargin;
			this.topPos = top;
			this.rightPos = right;
			this.bottomPos = bottom;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		/**
		 * Only the left margin is applied; top, right and bottom are carried but not used here.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing first removes the translation so the strip is not shifted twice once the
			// margin changes.
			bottomStrip.clearAnimation();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomStrip.getLayoutParams();
			params.leftMargin = leftMargin;
			bottomStrip.setLayoutParams(params);
		}
	}
	
	public interface OnTabClickListener {
		void onTabClick(TabWidget tabWidget, int tabIndex);
	}
	
	@Override
	public void removeAllViews() {
		// Clears only the tab views and the list; both strips stay because they live outside the
		// container.
		childContainer.removeAllViews();
		tabs.clear();
	}
}
