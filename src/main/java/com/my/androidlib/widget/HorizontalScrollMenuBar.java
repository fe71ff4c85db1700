/*
 * Horizontally scrolling menu bar whose items all share one width, a fixed fraction of the screen
 * width, with an underline below the selected item. A RelativeLayout holds a horizontal
 * LinearLayout of items and the underline pinned to its bottom-left corner. Subclasses add item
 * views with addMenuItem, and each view is tagged with its list index. A click or setCurrentIndex
 * moves the underline by changing its left margin, animated when the old position is on screen,
 * and reports deselection and selection through the onItemSelected hook; clicks also reach the
 * outside listener. The selected index is kept across instance state save and restore.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 通用菜单栏按钮
 **/
public class HorizontalScrollMenuBar extends HorizontalScrollView
{
	public static interface OnItemSelectedListener
	{
		void onItemClick(HorizontalScrollMenuBar parent, int position);
	}
	
	/**
	 * Moves the underline for real once the slide ends, because TranslateAnimation only shifts
	 * where it is drawn; it also marks the bar as animating so item clicks are dropped during the
	 * slide.
	 */
	private class ItemAnimationListener implements Animation.AnimationListener
	{
		private int targetLeft, targetTop, targetRight, targetBottom;
		
		public ItemAnimationListener(int targetLeft, int targetTop, int targetRight, int targetBottom)
		{
			this.targetLeft = targetLeft;
			this.targetTop = targetTop;
			this.targetRight = targetRight;
			this.targetBottom = targetBottom;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			animating = true;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			//	记住：setLayoutParams 之前别忘记清理 Animation
			underline.clearAnimation();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underline.getLayoutParams();
			params.leftMargin = targetLeft;
			underline.setLayoutParams(params);			
			
			// currentIndex already holds the new index here, since setCurrentIndex assigns it
			// right after starting the animation.
			onItemSelected(currentIndex, true);
			animating = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
		
	}
	
	private OnItemSelectedListener onItemSelectedListener;
	
	/**
	 * The parcel holds the superclass state followed by one int, the selected index; the Parcel
	 * constructor reads them back in that order.
	 */
	public static class HorizontalScrollMenuBarState extends BaseSavedState
	{		
		private HorizontalScrollMenuBarState(Parcel source)
		{
			super(source);
			savedCurrentIndex = source.readInt();
		}

		public HorizontalScrollMenuBarState(Parcelable superState)
		{
			super(superState);
		}

		/**
		 * Raw Creator whose untyped methods delegate to typed helpers that build this state class.
		 */
		@SuppressWarnings({"rawtypes", "unchecked"})
		public static final Creator<HorizontalScrollMenuBarState> CREATOR = new Creator()
		{

			@Override
			public Object createFromParcel(Parcel source)
			{
				return createFromParcelTyped(source);
			}

			@Override
			public Object[] newArray(int size)
			{
				return newArrayTyped(size);
			}
			
			public HorizontalScrollMenuBarState createFromParcelTyped(Parcel source)
			{
				return new HorizontalScrollMenuBarState(source);
			}
			
			public HorizontalScrollMenuBarState[] newArrayTyped(int size)
			{
				return new HorizontalScrollMenuBarState[size];
			}
		};
		
		private int savedCurrentIndex;
		
		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(savedCurrentIndex);
		}
		
	}

	private LinearLayout itemContainer;
	private RelativeLayout contentLayout;
	private View underline;
	private ArrayList<View> menuItemViews;
	/**
	 * Width in pixels of every item and of the underline.
	 */
	private int itemWidth;
	/**
	 * How many items fit across the screen; the default of 5 gives 216 px per item on a 1080 px
	 * screen.
	 */
	private float itemCountOfScreenWidth;
	protected int normalColor;
	protected int selectedColor;
	private int underlineHeight;
	private boolean animating;
	/**
	 * Stays -1 until the first selection.
	 */
	private int currentIndex;
	/**
	 * Used as the visible width when deciding whether to animate.
	 */
	private int screenWidth;
	
	/**
	 * Attributes are read before init because init computes itemWidth from itemCountOfScreenWidth
	 * and sizes the underline from underlineHeight.
	 */
	public HorizontalScrollMenuBar(Context context)
	{
		super(context);
		readAttributes(context, null);
		init(context);
	}

	private void init(Context context)
	{
		currentIndex = -1;
		contentLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(contentLayout, params);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setId(1);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(itemContainer, params1);
		computeItemWidth();
		ensureUnderline();
		menuItemViews = new ArrayList<View>();
		Point p = new Point();
		com.my.androidlib.util.AndroidUtils.getScreenSize(context, p);
		screenWidth = p.x;
	}
	
	public HorizontalScrollMenuBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		init(context);
	}

	public HorizontalScrollMenuBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public HorizontalScrollMenuBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
		init(context);
	}
	
	/**
	 * When attrs is null or an attribute is missing, the defaults are 5 items per screen, a 2 dp
	 * underline, and the library's normal and red text colors.
	 */
	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalScrollMenuBar);
		try
		{
			itemCountOfScreenWidth = ta.getFloat(R.styleable.HorizontalScrollMenuBar_hsmb_itemcountofscreenwidth, 5.0f);
			underlineHeight = ta.getDimensionPixelSize(R.styleable.HorizontalScrollMenuBar_hsmb_underline_height, DimenUtils.dpToPx(context, 2.0f));
			normalColor = ta.getColor(R.styleable.HorizontalScrollMenuBar_hsmb_normalcolor, getResources().getColor(R.color.text_color_1));
			selectedColor = ta.getColor(R.styleable.HorizontalScrollMenuBar_hsmb_selectedcolor, getResources().getColor(R.color.text_color_red));
		}
		finally
		{
			ta.recycle();
		}
	}
	
	/** 根据屏幕宽度和菜单单元个数确定每个单元的长度 */
	private void computeItemWidth()
	{
		Point p = new Point();
		com.my.androidlib.util.AndroidUtils.getScreenSize(getContext(), p);
		// The cast truncates, e.g. 1080 / 5.0 gives 216 and 1080 / 3.5 gives 308.
		itemWidth = (int) (p.x / itemCountOfScreenWidth);
	}
	
	private void ensureUnderline()
	{
		if(underline == null)
		{
			underline = new TextView(getContext());
			underline.setId(2);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, underlineHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			contentLayout.addView(underline, params);
		}
	}
	
	protected void setUnderlineResource(int id)
	{
		if(underline != null)
		{
			underline.setBackgroundResource(id);
		}
	}
	
	/**
	 * Appends an item itemWidth wide and tags it with its zero-based position so the click
	 * listener can find it; null is ignored.
	 */
	protected void addMenuItem(View view)
	{
		if(view != null)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			itemContainer.addView(view, params);
			menuItemViews.add(view);
			view.setTag(R.id.array_index, menuItemViews.size() - 1);
			view.setOnClickListener(itemClickListener);
		}
	}
	
	public void setOnItemClickListener(OnItemSelectedListener listener)
	{
		onItemSelectedListener = listener;
	}
	
	/** 子类覆写这个方法进一步处理选中事件 */
	protected void onItemSelected(int index, boolean isCurrent)
	{
		
	}
	
	/**
	 * Nothing happens for an index outside the added items, for the index already selected, or
	 * while itemWidth is 0.
	 */
	public void setCurrentIndex(int index)
	{
		if(index < 0 || index >= menuItemViews.size())
			return;
		
		if(currentIndex != index && itemWidth > 0)
		{
			int preIndex = currentIndex;
			// With no selection yet, the move is measured from item 0: selecting 2 first gives an
			// offset of 2 × 216 = 432 and a target left of 432.
			if(preIndex < 0)
				preIndex = 0;
			
			int offset = (index - preIndex) * itemWidth;
			
			int scrollX = getScrollX();
			int curScrollRight = scrollX + screenWidth;
			
			int curItemLeft = currentIndex * itemWidth;
			if(curItemLeft < 0)
				curItemLeft = 0;
			int underlineRight = underline.getRight();
			
			int targetItemLeft = curItemLeft + offset;
			int targetItemTop = underline.getTop();
			int targetItemRight = targetItemLeft + itemWidth;
			int targetItemBottom = targetItemTop + underline.getHeight();
			
			// Animates only when there was a previous selection and the underline overlaps the
			// span from scrollX to scrollX plus the screen width. For example, going from 2 to 4
			// with scrollX 0: the underline's right edge 648 is greater than 0, and 1080 is
			// greater than 432, so the underline slides 432 px to 864.
			if(scrollX < underlineRight && curScrollRight > curItemLeft && currentIndex >= 0)
			{
				//	当前下划线位于可见区域内，执行动画
				TranslateAnimation ta = new TranslateAnimation(0.0f, offset, 0.0f, 0.0f);
				ta.setDuration(200);
				ta.setStartOffset(0);
				ta.setAnimationListener(new ItemAnimationListener(targetItemLeft, targetItemTop, targetItemRight, targetItemBottom));
				underline.startAnimation(ta);
			}
			else
			{
				//	下划线不在可见区域内，直接修改 LayoutParams 定位（而非动画）
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) underline.getLayoutParams();
				p.leftMargin = targetItemLeft;
				underline.setLayoutParams(p);
				
				// On this path the new item is reported as selected before the old one is reported
				// as deselected; on the animated path the order is reversed.
				onItemSelected(index, true);
			}
			
			if(currentIndex >= 0)
			{
				onItemSelected(currentIndex, false);
			}
			
			currentIndex = index;
		}
	}
	
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	
	protected List<View> getMenuItemViewList()
	{
		return menuItemViews;
	}
	
	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable p = super.onSaveInstanceState();
		HorizontalScrollMenuBarState ss = new HorizontalScrollMenuBarState(p);
		ss.savedCurrentIndex = currentIndex;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		HorizontalScrollMenuBarState ss = (HorizontalScrollMenuBarState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Takes effect only if the items were added before restore, because the range check
		// rejects indexes past the list.
		setCurrentIndex(ss.savedCurrentIndex);
	}

	private OnClickListener itemClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clicks during the underline slide are dropped so currentIndex and the animation
			// target stay consistent.
			if(animating)
				return;
			
			int arrayIndex = (Integer) v.getTag(R.id.array_index);

			// The listener below is told even when the clicked item was already selected.
			setCurrentIndex(arrayIndex);

			if(onItemSelectedListener != null)
			{
				onItemSelectedListener.onItemClick(HorizontalScrollMenuBar.this, arrayIndex);
			}
		}		
	};
	
	public void setUnderlineColor(int color)
	{
		if(underline != null)
		{
			underline.setBackgroundColor(color);
		}
	}
	
}
