/*
 * A grid of registration numbers that keeps one cell active at a time and measures at its full
 * content height instead of scrolling. setData installs the list and a fresh adapter. The adapter
 * creates RegNumTextView cells wired back to this view. onStyleChanged keeps curNumId and
 * selectedView on the active cell and resets the previous one to normal. The list, selected id and
 * time flag are saved in GridSavedState while child state saving is suppressed, and they are
 * restored by calling setData again.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.valdania.genuserclient.model.RegNumInfo;
import com.my.androidlib.util.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RegNoGridView extends GridView implements RegNumTextView.OnStyleChangedListener {

	private List<RegNumInfo> dataList;
	// 最初设置的值, 当前选中的号码
	private String curNumId = "";
	// 保存上一个被点击的view
	private WeakReference<RegNumTextView> selectedView;
	/**
	 * Rebuilt on each setData call.
	 */
	private GridAdapter adapter;
	/**
	 * Passed to each new cell's setRegNum and defaults to true in init.
	 */
	private boolean showNumTime;
	private int textSize;
	private int itemPadding;

	public RegNoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi")
	public RegNoGridView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public RegNoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RegNoGridView(Context context) {
		super(context);
		init(context);
	}

	public String getCurNumId() {
		return curNumId;
	}

	private void init(Context context) {
		// Text size and vertical padding are converted to pixels once here and applied to every
		// cell the adapter creates.
		textSize = DimenUtils.spToPx(context, 12.0f);
		itemPadding = DimenUtils.dpToPx(context, 6.0f);
		showNumTime = true;
	}

	public void setShowNumTime(boolean showNumTime) {
		this.showNumTime = showNumTime;
	}

	/**
	 * The list is kept by reference, so clearData later empties the caller's own list object.
	 */
	public void setData(List<RegNumInfo> datas) {
		this.dataList = datas;
		adapter = new GridAdapter();
		setAdapter(adapter);
	}

	/**
	 * With no data set yet, only the selection is reset; setData always assigns the adapter
	 * together with dataList.
	 */
	public void clearData() {
		if (dataList != null) {
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
		selectedView = null;
		curNumId = "";
	}

	@Override
	public void onStyleChanged(View view, int oldStyle, int newStyle) {
		// style 2: selected, style 1: normal
		if (newStyle == RegNumTextView.STYLE_ACTIVE) {
			// Puts the previously active cell back to normal if it is still reachable and is a
			// different view, leaving one active cell.
			if (selectedView != null) {
				RegNumTextView preView = selectedView.get();
				if (preView != null && view != preView) {
					preView.setStyle(RegNumTextView.STYLE_NORMAL);
				}
			}
			RegNumTextView nowView = (RegNumTextView) view;
			curNumId = nowView.getRegNumInfo().getNumId();
			selectedView = new WeakReference<RegNumTextView>(nowView);
		} else {
			// Any other style clears the selected id, though selectedView keeps its reference.
			curNumId = "";
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid measure all its rows rather
		// than a scrollable window; the shift keeps the size inside the bits MeasureSpec reserves
		// for size, clear of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Children do not save or restore their states separately, because the cells are rebuilt
		// from the saved list instead.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		GridSavedState gs = new GridSavedState(p);
		gs.setRegNumList(dataList);
		gs.setNumId(curNumId);
		gs.showNumTime = showNumTime;
		return gs;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState above; setData then rebuilds the cells,
		// and getView reactivates the one whose id matches the restored curNumId.
		GridSavedState gs = (GridSavedState) state;
		super.onRestoreInstanceState(gs.getSuperState());
		curNumId = gs.getNumId();
		showNumTime = gs.showNumTime;
		setData(gs.getRegNumList());
	}
	
	public static class GridSavedState extends BaseSavedState {

		private List<RegNumInfo> regNumList;
		private String numId = "";
		private boolean showNumTime;

		/**
		 * Reads fields in the same order writeToParcel writes them: the list, the id, then the
		 * flag as 1 or 0.
		 */
		public GridSavedState(Parcel in) {
			super(in);
			regNumList = new ArrayList<RegNumInfo>();
			in.readList(regNumList, RegNumInfo.class.getClassLoader());
			numId = in.readString();
			showNumTime = in.readInt() == 1;
		}

		/**
		 * Used when saving; the fields are then filled by the setters and by direct assignment of
		 * the flag.
		 */
		public GridSavedState(Parcelable p) {
			super(p);
		}

		public List<RegNumInfo> getRegNumList() {
			return regNumList;
		}

		public void setRegNumList(List<RegNumInfo> regNumList) {
			this.regNumList = regNumList;
		}

		public String getNumId() {
			return numId;
		}

		public void setNumId(String numId) {
			this.numId = numId;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeList(regNumList);
			out.writeString(numId);
			out.writeInt(showNumTime ? 1 : 0);
		}

		/**
		 * Parcelable requires this so the framework can recreate the state from a parcel.
		 */
		public static final Creator<GridSavedState> CREATOR = new Creator<GridSavedState>() {

			@Override
			public GridSavedState createFromParcel(Parcel source) {
				return new GridSavedState(source);
			}

			@Override
			public GridSavedState[] newArray(int size) {
				return new GridSavedState[size];
			}
		};

	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RegNumInfo info = dataList.get(position);
			// A recycled view is reused only when it is a RegNumTextView already showing the same
			// number id, in which case it keeps its style and listener as they were; otherwise a
			// fresh cell is built.
			if (convertView == null || !(convertView instanceof RegNumTextView)
					|| !((RegNumTextView) convertView).getRegNumInfo().getNumId().equals(info.getNumId())) {
				convertView = new RegNumTextView(getContext());
				RegNumTextView regV = (RegNumTextView) convertView;
				regV.setOnStyleChangedListener(RegNoGridView.this);
				regV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				regV.setRegNum(info, showNumTime);
				regV.setGravity(Gravity.CENTER);
				regV.setPadding(0, itemPadding, 0, itemPadding);
				// A new cell for the stored id becomes active and is remembered, which restores
				// the highlight after setData or recreation.
				if(info.getNumId().equals(curNumId)){
					selectedView = new WeakReference<RegNumTextView>(regV);
					regV.setStyle(RegNumTextView.STYLE_ACTIVE);
				}
			}
			return convertView;
		}

	}

}
