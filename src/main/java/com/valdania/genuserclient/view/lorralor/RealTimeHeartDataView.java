/*
 * Shows the latest fetal heart rate and toco values in a horizontal row, next to a heart icon that
 * switches between big and small on each new record. A null record, or a value of 0, shows "---";
 * the afm text only ever shows "---". The heart size and last record go into SavedState, and
 * restore replays the record through setFhrData.
 */
package com.valdania.genuserclient.view.lorralor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorraLor.FhrRecord;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.SavedHierarchyState;

/** 实时体征数据显示控件 */
public class RealTimeHeartDataView extends LinearLayout {

	/** afm 数值 */
	private TextView afmValueView;
	/** fhr 数值 */
	private TextView fhrValueView;
	/** toco 数值 */
	private TextView tocoValueView;
	/** 心形图标 */
	private ImageView heartImage;

	/** 是否大心 */
	private boolean heartBig;

	/**
	 * {@inheritDoc}
	 */
	public RealTimeHeartDataView(Context context) {
		super(context);
		initViews();
	}
	/**
	 * {@inheritDoc}
	 */
	public RealTimeHeartDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	/**
	 * {@inheritDoc}
	 */
	public RealTimeHeartDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	/**
	 * {@inheritDoc}
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RealTimeHeartDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Available only on Lollipop and later, since the four-argument LinearLayout constructor
		// needs that API level.
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		// Every constructor runs this, and it must run before setFhrData because it assigns the
		// child view fields. The layout is inflated and appended into this view, then the children
		// are looked up.
		AndroidUtils.inflateAppend(R.layout.view_realtimeheartdata, getContext(), this);

		setOrientation(HORIZONTAL);

		afmValueView = (TextView) findViewById(R.id.tv_afmvalue);
		fhrValueView = (TextView) findViewById(R.id.tv_fhrvalue);
		heartImage = (ImageView) findViewById(R.id.iv_heart);
		tocoValueView = (TextView) findViewById(R.id.tv_tocovalue);
		
		// The placeholder stays until the first non-null record arrives.
		afmValueView.setText("---");
		fhrValueView.setText("---");
		tocoValueView.setText("---");  
	}

	/** 采样数据 */
	private FhrRecord fhrData;

	/**
	 * 获取胎心数据
	 * 
	 * @return 胎心数据
	 */
	public FhrRecord getFhrData() {
		return fhrData;
	}
	/**
	 * 设置胎心数据
	 * 
	 * @param fhrData
	 *            胎心数据
	 */
	public void setFhrData(FhrRecord fhrData) {
		// A null record takes the else branch, so fhrData is never left holding a stale value when
		// null is passed in.
		if (fhrData != null) {
			this.fhrData = fhrData;
			// A value of 0 is shown as "---" rather than "0"; for example, fhrValue 140 shows
			// "140".
			if (fhrData.fhrValue == 0) {
				fhrValueView.setText("---");
			} else {
				fhrValueView.setText("" + fhrData.fhrValue);
			}
			if (fhrData.tocoValue == 0) {
				tocoValueView.setText("---");
			} else {
				tocoValueView.setText("" + fhrData.tocoValue);
			}

			// 大心形和小心形交替显示
			if (heartBig) {
				heartBig = false;
				heartImage.setImageResource(R.drawable.img_heart_small);
			} else {
				heartBig = true;
				heartImage.setImageResource(R.drawable.img_heart_big);
			}
		} else {
			// A null record resets the icon to small and clears every value to the placeholder.
			heartBig = false;
			heartImage.setImageResource(R.drawable.img_heart_small);

			this.fhrData = null;
			afmValueView.setText("---");
			fhrValueView.setText("---");
			tocoValueView.setText("---");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedState = new SavedState(parcelable);
		// Both the heart size and the last record are parcelled, so FhrRecord must be Parcelable.
		savedState.setHeartBig(heartBig);
		savedState.setFhrData2(fhrData);
		savedState.saveHierarchy(this);
		return savedState;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		savedState.restoreHierarchy(this);

		// setFhrData runs after this and decides the final icon: a saved record toggles heartBig
		// once more, and a null record resets it to small.
		heartBig = savedState.isHeartBig();
		if (heartBig) {
			heartImage.setImageResource(R.drawable.img_heart_big);
		} else {
			heartImage.setImageResource(R.drawable.img_heart_small);
		}
		setFhrData(savedState.getFhrData2());
	}

	/** ViewState */
	public static class SavedState extends SavedHierarchyState {
		/** 是否大心 */
		private boolean heartBig;
		/** 胎心数据 */
		private FhrRecord fhrData;
		/**
		 * 是否大心
		 * 
		 * @return 是否大心
		 */
		public boolean isHeartBig() {
			return heartBig;
		}
		/**
		 * 是否大心
		 * 
		 * @param heartBig
		 *            是否大心
		 */
		public void setHeartBig(boolean heartBig) {
			this.heartBig = heartBig;
		}
		/**
		 * 胎心数据
		 * 
		 * @return 胎心数据
		 */
		public FhrRecord getFhrData2() {
			return fhrData;
		}
		/**
		 * 胎心数据
		 * 
		 * @param fhrData
		 *            胎心数据
		 */
		public void setFhrData2(FhrRecord fhrData) {
			this.fhrData = fhrData;
		}

		/**
		 * 默认构造函数
		 * 
		 * @param superState
		 *            被保存的父控件状态
		 */
		public SavedState(Parcelable superState) {
			super(superState);
		}
		/**
		 * 从 Parcel 读取状态
		 * 
		 * @param in
		 *            Parcel
		 */
		private SavedState(Parcel in) {
			super(in);
			// The boolean is stored as 1 or 0, matching writeToParcel, and read in the same order
			// it was written.
			heartBig = in.readInt() != 0;
			// FhrRecord's own class loader is needed to rebuild the record from the parcel.
			fhrData = in.readParcelable(FhrRecord.class.getClassLoader());
		}
		/** Parcelable 创建器 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(heartBig ? 1 : 0);
			out.writeParcelable(fhrData, flags);
		}
	}
}
