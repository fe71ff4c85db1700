/*
 * Shows a paged strip of images with a row of index dots in the bottom corner, advances the pages
 * on a timer, and opens a page's link in a web activity when it is tapped. A caller first runs
 * setupPages or setupPagesWithRule to build one image view per page and one dot per page, with
 * dots only when there is more than one page. It then fills the pages with setBitmapAt, supplies
 * link data with setAdsImageList and starts auto-scroll with startLoop. The page-change listener
 * and the scroll task share currentIndex: the listener repaints dots as pages change, and the task
 * reads it to choose the next page.
 */
package com.valdania.lzbaseapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdania.api.model.AdImage;
import com.valdania.lzbaseapp.R;
import com.valdania.utilities.activity.Html5ViewActivity;
import com.my.androidlib.adapter.ViewPagerAdapter;
import com.my.androidlib.util.BitmapUtils;
import com.my.androidlib.util.DimenUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片滚动，带索引。
 */
public class ImageListBar extends RelativeLayout {

	private ViewPager viewPager;
	/**
	 * One view per page, in page order; it is handed to the pager adapter and cast back to
	 * BarImageView when bitmaps arrive.
	 */
	private List<View> imageItems;

	private Drawable selectedIndexDrawable;
	private Drawable indexDrawable;

	/**
	 * Dots in left-to-right order, so indexViews.get(p) is the dot for page p; it stays empty when
	 * there is only one page.
	 */
	private List<View> indexViews;
	/**
	 * Page whose dot is currently painted as selected, or -1 before any setup.
	 */
	private int currentIndex;
	private ScrollTask loopTask;
	private Handler handler;

	/**
	 * Milliseconds between automatic page advances.
	 */
	private int loopInterval;

	/**
	 * Link data per page; a tap on page p reads element p, so the list needs at least as many
	 * entries as there are pages.
	 */
	private ArrayList<AdImage> adsImages;

	@SuppressLint("NewApi")
	public ImageListBar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// Views are built before attributes are read; the dot drawables are needed only later,
		// when setupPages makes the dots.
		initView(context);
		readAttributes(context, attrs);
	}

	public ImageListBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		readAttributes(context, attrs);
	}

	public ImageListBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		readAttributes(context, attrs);
	}

	public ImageListBar(Context context) {
		super(context);
		initView(context);
		readAttributes(context, null);
	}

	private void initView(Context context) {
		loopTask = new ScrollTask();
		handler = new Handler();

		currentIndex = -1;
		viewPager = new ViewPager(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                       ViewGroup.LayoutParams.WRAP_CONTENT);

		addView(viewPager, params);

		ViewPager.OnPageChangeListener callback = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {

				// Acts only on a real change of page: the old dot is unpainted, then the new one
				// is painted.
				if (currentIndex != position) {

					// A negative currentIndex means no dot is painted yet, so there is nothing to
					// unpaint.
					if (currentIndex >= 0) {
						View view = indexViews.get(currentIndex);

						BitmapUtils.setBackground(indexDrawable, view);
					}

					currentIndex = position;

					if (currentIndex >= 0) {
						View view = indexViews.get(currentIndex);

						BitmapUtils.setBackground(selectedIndexDrawable, view);
					}
				}
			}
		};

		viewPager.setOnPageChangeListener(callback);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
		                                              R.styleable.ImageListBar, 0, 0);

		try {
			selectedIndexDrawable = a.getDrawable(R.styleable.ImageListBar_ilb_selected_index_image_res);
			indexDrawable = a.getDrawable(R.styleable.ImageListBar_ilb_index_image_res);
			// 6000 ms applies when the layout sets no interval.
			loopInterval = a.getInteger(R.styleable.ImageListBar_ilb_loop_time_interval, 6000);
		} finally {
			// The TypedArray is recycled even if reading fails.
			a.recycle();
		}
	}

	@SuppressLint("NewApi")
	public void setupPages(int pageSize, int selectedItem) {

		// A page count of zero or less leaves the bar untouched.
		if (pageSize > 0) {
			// Recorded now, so the page listener unpaints this dot on the first page change.
			currentIndex = selectedItem;

			// Dot ids start at 100 and rise by one per dot, so each later dot can be placed
			// relative to the id of the dot made just before it.
			int indexViewId = 100;

			final Context context = getContext();

			int rightMargin = DimenUtils.dpToPx(context, 10.0F);
			int first_bottomMargin = DimenUtils.dpToPx(context, 8.0F);

			int others_rightMargin = DimenUtils.dpToPx(context, 3.0F);

			// The index views of an earlier setup are removed, so their dots and ids don't stay.
			if (indexViews != null) {
				for (View oldIndexView : indexViews) {
					removeView(oldIndexView);
				}
			}
			imageItems = new ArrayList<View>();
			indexViews = new ArrayList<View>();

			// Example with three pages: dots with ids 100, 101 and 102 are made in turn. Dot 100
			// sits at the bottom right and each next dot sits to the left of the previous one.
			// Because each dot is inserted at index 0, indexViews ends as [102, 101, 100], so page
			// 0 maps to the leftmost dot.
			for (int i = 0; i < pageSize; i++) {
				BarImageView itemImage = new BarImageView(context);
				itemImage.setBackgroundColor(Color.BLACK);
				imageItems.add(itemImage);

				ImageView indexView = null;

				// A single page gets no dot, so only the image is shown.
				if (pageSize > 1) {

					indexView = new ImageView(context);
					indexView.setId(indexViewId);

					BitmapUtils.setBackground(indexDrawable, indexView);

				}

				LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				                                       ViewGroup.LayoutParams.WRAP_CONTENT);

				if (i == 0) {
					params.addRule(ALIGN_PARENT_BOTTOM);
					params.addRule(ALIGN_PARENT_RIGHT);
					params.bottomMargin = first_bottomMargin;
					params.rightMargin = rightMargin;
				} else {
					// indexViewId was already incremented past the previous dot, so subtracting
					// one gives that dot's id.
					int _id = indexViewId - 1;

					params.addRule(LEFT_OF, _id);
					params.addRule(ALIGN_TOP, _id);
					params.addRule(ALIGN_BOTTOM, _id);
					params.rightMargin = others_rightMargin;
				}

				if (indexView != null) {
					addView(indexView, params);

					indexViewId++;
					indexViews.add(0, indexView);
				}
			}

			ViewPagerAdapter adapter = new ViewPagerAdapter(imageItems);
			ViewPagerAdapter.OnItemClickListener listener = new ViewPagerAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(int position) {
					String url = adsImages.get(position).getLinkUrl();

					// A blank URL makes the tap do nothing; otherwise the URL opens in
					// Html5ViewActivity, with the title taken from R.string.text_empty.
					if (!StringUtils.isBlank(url)) {
						Intent intent = new Intent(context, Html5ViewActivity.class);
						intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
						intent.putExtra(Html5ViewActivity.EXTRA_TITLE, getResources()
								.getString(R.string.text_empty));

						context.startActivity(intent);
					}
				}
			};

			adapter.setOnItemClickListener(listener);
			viewPager.setAdapter(adapter);

			// An out-of-range selectedItem leaves every dot unselected; with a single page, every
			// value is out of range.
			if (selectedItem >= 0 && selectedItem < indexViews.size()) {
				BitmapUtils.setBackground(selectedIndexDrawable, indexViews.get(selectedItem));
			}
		}
	}

	@SuppressLint("NewApi")
	public void setupPagesWithRule(int pageSize, int selectedItem, int rule) {

		if (pageSize > 0) {
			// Unlike setupPages, this removes every child, including the pager, then adds the
			// pager back first so the dots added after it draw on top.
			removeAllViews();
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                                       ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(viewPager, params);

			currentIndex = selectedItem;

			int indexViewId = 100;

			final Context context = getContext();

			int rightMargin = DimenUtils.dpToPx(context, 10.0F);
			int first_bottomMargin = DimenUtils.dpToPx(context, 8.0F);

			int others_rightMargin = DimenUtils.dpToPx(context, 3.0F);

			imageItems = new ArrayList<View>();
			indexViews = new ArrayList<View>();

			for (int i = 0; i < pageSize; i++) {
				BarImageView itemImage = new BarImageView(context);
				itemImage.setBackgroundColor(Color.BLACK);
				imageItems.add(itemImage);

				ImageView indexView = null;

				if (pageSize > 1) {

					indexView = new ImageView(context);
					indexView.setId(indexViewId);

					BitmapUtils.setBackground(indexDrawable, indexView);

				}

				LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				                                           ViewGroup.LayoutParams.WRAP_CONTENT);

				if (i == 0) {
					itemParams.addRule(ALIGN_PARENT_BOTTOM);
					// rule is a RelativeLayout verb, such as ALIGN_PARENT_LEFT, that takes the
					// place of the fixed right alignment used in setupPages; the first dot keeps
					// its 10dp right margin either way.
					itemParams.addRule(rule);
					itemParams.bottomMargin = first_bottomMargin;
					itemParams.rightMargin = rightMargin;
				} else {
					int _id = indexViewId - 1;

					itemParams.addRule(LEFT_OF, _id);
					itemParams.addRule(ALIGN_TOP, _id);
					itemParams.addRule(ALIGN_BOTTOM, _id);
					itemParams.rightMargin = others_rightMargin;
				}

				if (indexView != null) {
					addView(indexView, itemParams);

					indexViewId++;
					indexViews.add(0, indexView);
				}
			}

			ViewPagerAdapter adapter = new ViewPagerAdapter(imageItems);
			ViewPagerAdapter.OnItemClickListener listener = new ViewPagerAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(int position) {
					String url = adsImages.get(position).getLinkUrl();

					if (!StringUtils.isBlank(url)) {
						Intent intent = new Intent(context, Html5ViewActivity.class);
						intent.putExtra(Html5ViewActivity.EXTRA_URL, url);
						intent.putExtra(Html5ViewActivity.EXTRA_TITLE, getResources()
								.getString(R.string.text_empty));

						context.startActivity(intent);
					}
				}
			};

			adapter.setOnItemClickListener(listener);
			viewPager.setAdapter(adapter);

			if (selectedItem >= 0 && selectedItem < indexViews.size()) {
				BitmapUtils.setBackground(selectedIndexDrawable, indexViews.get(selectedItem));
			}
		}
	}

	public void setBitmapAt(int position, Bitmap bitmap) {
		// Calls made before setup, or with an out-of-range position, are ignored.
		if (imageItems != null && position >= 0 && position < imageItems.size()) {
			BarImageView itemImage = (BarImageView) imageItems.get(position);

			itemImage.setBitmap(bitmap);
		}
	}

	public void setBitmapLayoutAt(int position, Bitmap bitmap) {
		if (imageItems != null && position >= 0 && position < imageItems.size()) {
			BarImageView itemImage = (BarImageView) imageItems.get(position);

			itemImage.setBitmap(bitmap);
		}

	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Wraps to the first page when the last dot is showing or no page is recorded yet;
			// with three pages, currentIndex 2 gives 0 and currentIndex 1 gives 2.
			int position = 0;

			if (currentIndex >= 0 && currentIndex != indexViews.size() - 1) {
				position = currentIndex + 1;

			}

			viewPager.setCurrentItem(position);

			// The task reposts itself, so scrolling repeats until the callback is removed.
			handler.postDelayed(loopTask, loopInterval);
		}
	}

	public void setAdsImageList(ArrayList<AdImage> adsImages) {
		this.adsImages = adsImages;
	}

	public void startLoop() {
		// Nothing starts before the pages have been set up.
		if (indexViews != null) {
			// Removing first keeps at most one pending task, so repeated startLoop calls don't
			// speed up the scrolling.
			handler.removeCallbacks(loopTask);
			handler.postDelayed(loopTask, loopInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting scroll task once the view has left its window.
		handler.removeCallbacks(loopTask);
	}
}
