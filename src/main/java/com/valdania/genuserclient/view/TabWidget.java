/*
 * A bottom tab bar. Each view passed to addTab becomes an equal-width cell of a horizontal
 * container, and a strip underneath marks the selected cell. A tap goes through one shared click
 * listener, which moves the selection with setCurrentTabIndex and then notifies the
 * OnTabClickListener. The strip's width and position are set once, at the first pre-draw, by
 * dividing the container width by the tab count. So the tabs should be added before the view is
 * first drawn. Later moves slide the strip with a 200 ms translation and then commit its left
 * margin.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdania.genuserclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部切换框
 */
public class TabWidget extends FrameLayout {

	/**
	 * Its layout params are cast to RelativeLayout.LayoutParams, so in the inflated layout its
	 * parent must be a RelativeLayout.
	 */
	private View bottomStrip;
	/**
	 * A full-width line under the bar, shown or hidden by setLineVisible.
	 */
	private TextView bottomFullStrip;
	
	// 子页面容器
	private LinearLayout childContainer;

	// 列表，页面控件容器
	private List<View> tabViews;

	// 底部页面切换框宽
	private int tabWidth;
	
	// 当前页面
	private int currentTabIndex;

	// 侦听器
	private OnTabClickListener onTabClickListener;
	
	// 是否禁用点击
	private boolean disabled;

	/**
	 * While disabled, taps neither move the selection nor reach the listener, but
	 * setCurrentTabIndex still works when called from code.
	 */
	public void setDisable(boolean disabled) {
		this.disabled = disabled;
	}
	
	public TabWidget(Context context) {
		super(context);
		initView(context);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public TabWidget(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}

	
	public void setLineVisible(boolean visible) {
		if (visible) {
			bottomFullStrip.setVisibility(View.VISIBLE);
		}
		else {
			bottomFullStrip.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no listener set, taps are ignored entirely, so the selection does not move
			// either.
			if(null == onTabClickListener || disabled) {
				return;
			}
			for(int i=0; i<tabViews.size();i++) {
				if (v == tabViews.get(i)) {
					// The listener is still called when the tapped tab is already selected:
					// setCurrentTabIndex returns early in that case, but the next call does not
					// depend on it.
					setCurrentTabIndex(i);
					onTabClickListener.onTabClick(TabWidget.this, i);
					break;
				}
			}
		}
	};

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the tab_widget layout to this view, so the findViewById calls below search
		// inside it.
		View view = inflater.inflate(R.layout.tab_widget, TabWidget.this, true);
		bottomStrip = view.findViewById(R.id.bottom_strip);
		bottomFullStrip=(TextView) findViewById(R.id.bottom_full_strip);
		childContainer = (LinearLayout) view.findViewById(R.id.child_container);
		
		final ViewTreeObserver observer = childContainer.getViewTreeObserver();
		// Sizes the strip on the first pre-draw, once the container has a width. For example, 480
		// px over 4 tabs gives tabWidth 120, and with index 2 selected the left margin becomes
		// 240. Returning false cancels that first draw, so the frame is drawn again with the new
		// params.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			private boolean laidOut = false;
			
			@Override
			public boolean onPreDraw() {
				if(!laidOut) {
					laidOut = true;
					int childW = childContainer.getWidth();
					tabWidth = childW / tabViews.size();
					RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) bottomStrip.getLayoutParams();
					lps.width = tabWidth;
					lps.leftMargin = currentTabIndex * tabWidth;
					bottomStrip.setLayoutParams(lps);
					// 首次布局后跳过本次绘制
					return false;
				}
				return true;
			}
		});
		// The listener above only runs once drawing starts, and this list exists by then.
		tabViews = new ArrayList<View>();
	}

	public void addTab(View view) {
		if (null != view) {
			// 通过添加view的先后顺序来设置其的id（ID=顺序号）
			view.setId(tabViews.size() + 1);
			view.setOnClickListener(tabOnClickListener);
			// Zero width with weight 1 gives each tab an equal share of the container.
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			childContainer.addView(view, lps);
			tabViews.add(view);
		}
	}

	/**
	 * 设置当前标签序号
	 * 
	 * @param currentTabIndex
	 *            （标签序号）
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		// Indexes out of range, and the index already selected, are ignored.
		if (currentTabIndex < 0 || currentTabIndex >= tabViews.size()) {
			return;
		}

		if (this.currentTabIndex == currentTabIndex) {
			return;
		}

		// Before the first layout, tabWidth is 0. Then nothing animates; the index is only
		// stored and the first pre-draw places the strip.
		if (tabWidth > 0) {
			// Example: with tabWidth 120, moving from 0 to 3 gives offset 360 and left 360, which
			// is the new index times tabWidth.
			int offset = (currentTabIndex - this.currentTabIndex) * tabWidth;
			int left = this.currentTabIndex * tabWidth + offset;
			int top = bottomStrip.getTop();
			int right = left + tabWidth;
			int bottom = top + bottomStrip.getHeight();

			// The animation only shifts where the strip is drawn. onAnimationEnd commits the new
			// leftMargin so the strip stays put after the animation is cleared.
			TranslateAnimation ta = new TranslateAnimation(0f, offset, 0f, 0f);
			ta.setDuration(200l);
			ta.setStartOffset(0);
			ta.setAnimationListener(new TabAnimationListener(left, top, right, bottom));
			bottomStrip.startAnimation(ta);

			this.currentTabIndex = currentTabIndex;
		} else {
			this.currentTabIndex = currentTabIndex;
		}
	}

	/**
	 * 获取当前标签序号
	 * 
	 * @return 当前标签序号
	 */
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * 设置标签侦听
	 * 
	 * @param onTabClickListener
	 */
	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	/**
	 * Applies the target left edge computed in setCurrentTabIndex once the slide finishes.
	 */
	private class TabAnimationListener implements Animation.AnimationListener {

		private int left;
		private int top;
		private int right;
		private int bottom;

		public TabAnimationListener(int left, int top, int right, int bottom) {
			super();
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing first drops the translation, so the strip is not shifted twice once the
			// margin is set.
			bottomStrip.clearAnimation();
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) bottomStrip.getLayoutParams();
			lps.leftMargin = left;
			bottomStrip.setLayoutParams(lps);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * 标签点击事件
	 *
	 */
	public static interface OnTabClickListener {
		void onTabClick(TabWidget view, int index);
	}

	/**
	 * Only the selected index is saved, under the key currentTabIndex.
	 */
	public Parcelable saveState() {
		Bundle bundle = new Bundle();
		bundle.putInt("currentTabIndex", this.currentTabIndex);
		return bundle;
	}

	public void restoreState(Parcelable state) {
		// The argument must be the Bundle from saveState. The index is set without animation; if
		// this runs before the first layout, the first pre-draw places the strip from it.
		Bundle bundle = (Bundle)state;
		this.currentTabIndex = bundle.getInt("currentTabIndex");
	}
}
