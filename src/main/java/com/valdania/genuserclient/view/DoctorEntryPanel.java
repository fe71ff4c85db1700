/*
 * Shows a horizontal strip of doctor entries inside a PullLayout, using the RecyclerView that
 * PullLayout provides. An adapter is built only once both the doctor list and the ImageLoader are
 * set, in whichever order setData and setImageDownloader arrive. Each item gets a fixed width
 * worked out from the screen width and a visible count from XML, plus a count picked by the rct
 * bit mask. Tapping an item opens the doctor detail screen. The doctor list is kept across state
 * saving, with the children's state nested inside this view's saved state.
 */
package com.valdania.genuserclient.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdania.api.model.DoctorInfo;
import com.valdania.genuserclient.R;
import com.valdania.genuserclient.activity.DoctorDetailActivity;
import com.my.androidlib.services.ImageLoader;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.SavedHierarchyState;

import java.util.ArrayList;
import java.util.List;

public class DoctorEntryPanel extends PullLayout {

	private List<DoctorInfo> doctors;
	private DoctorAdapter adapter;
	/**
	 * Null until setImageDownloader is called; until then setData stores the list without building
	 * an adapter.
	 */
	private ImageLoader imageDownloader;
	/**
	 * Pixel size read once in init and applied to every bound item.
	 */
	private int textSize;
	private int itemWidth;
	/**
	 * Stays 0, a fully transparent color int, when there is no AttributeSet, because only the XML
	 * branch of applyAttributes sets it.
	 */
	private int depRoomColor;
	private Resources resources;
	private RecyclerView recyclerView2;
	/**
	 * registeredType:存储当前选中的预约类型<br>
	 */
	private int rct;

	public void setImageDownloader(ImageLoader imageDownloader) {
		this.imageDownloader = imageDownloader;
		// Building a new adapter rebinds every item with the new loader.
		if (doctors != null) {
			adapter = new DoctorAdapter();
			recyclerView2.setAdapter(adapter);
		}
	}

	public DoctorEntryPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		applyAttributes(context, attrs);
	}

	public DoctorEntryPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		applyAttributes(context, attrs);
	}

	public DoctorEntryPanel(Context context) {
		super(context);
		init(context);
		applyAttributes(context, null);
	}

	private void init(Context context) {
		rct = 0;
		// Cached after the PullLayout constructor has run, and used by setData and
		// setImageDownloader to install adapters.
		recyclerView2 = getRecyclerView();
		resources = context.getResources();
		textSize = resources.getDimensionPixelOffset(R.dimen.tz_doctor_info_entry_at_home_page);
	}

	private void applyAttributes(Context context, AttributeSet attri) {
		Point screenPoint = new Point();
		AndroidUtils.getScreenSize(context, screenPoint);
		if (attri != null) {
			TypedArray attributesArray = context.obtainStyledAttributes(attri, R.styleable.DoctorEntryPanel);
			try {
				// styleable index 0: number of items visible across the screen
				float windowShowCount = attributesArray.getFloat(0, 3.5f);
				// Example: a 1080-pixel-wide screen with the default 3.5 gives 1080 / 3.5 =
				// 308.57, cast down to 308 pixels per item.
				itemWidth = (int) (screenPoint.x / windowShowCount);
				// styleable index 1: department/room text color
				depRoomColor = attributesArray.getColor(1,
						context.getResources().getColor(R.color.text_color_gray_heavy));
			} finally {
				attributesArray.recycle();
			}
		} else {
			// Without XML attributes, the default 3.5 items per screen width is used.
			itemWidth = (int) (screenPoint.x / 3.5f);
		}
	}

	public void setData(List<DoctorInfo> list) {
		// When a loader is set, a new adapter replaces the old one; a null list gives an adapter
		// with zero items.
		doctors = list;
		if (imageDownloader != null) {
			adapter = new DoctorAdapter();
			recyclerView2.setAdapter(adapter);
		}
	}

	public int getItemCount() {
		// Counts through the adapter, so this stays 0 until both the list and the loader are set,
		// even if a list is stored.
		return adapter == null ? 0 : adapter.getItemCount();
	}

	private class DoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener {

		@Override
		public int getItemCount() {
			return doctors == null ? 0 : doctors.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			DoctorViewHolder doctorViewHolder = (DoctorViewHolder) holder;
			// Width fixed per item and height filling the strip; the params are set on every bind
			// because holders are recycled.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			DoctorInfoEntryView doctorItemView = doctorViewHolder.getDoctorItemView();
			doctorItemView.setLayoutParams(lparams);
			doctorItemView.setTextSize(textSize);
			doctorItemView.setDepRoomColor(depRoomColor);
			DoctorInfo doctorInfo = doctors.get(position);
			// The count starts at -1 when none of the low four bits are set and at 0 otherwise.
			// Example: rct 3 gives regCount plus countClinic; rct 5 gives 0 plus countClinic plus
			// orderCount; rct 0 passes -1 to bind. Bit 2 assigns rather than adds, but it is
			// applied first, so nothing is lost.
			int resultCount = (rct & 15) > 0 ? 0 : -1;
			// rct is a bit mask of the selected registration types
			if ((rct & 2) > 0) {
				resultCount = doctorInfo.getRegCount();
			}
			if ((rct & 1) > 0) {
				resultCount += doctorInfo.getCountClinic();
			}
			if ((rct & 8) > 0){
				resultCount += doctorInfo.getVideoCount();
			}
			if ((rct & 4) > 0) {
				resultCount += doctorInfo.getOrderCount();
			}
			doctorItemView.bind(doctorInfo, resultCount, imageDownloader);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			DoctorInfoEntryView doctorItemView = new DoctorInfoEntryView(parent.getContext());
			// One adapter instance handles clicks for every item; the clicked view, not a
			// position, identifies the doctor.
			doctorItemView.setOnClickListener(this);
			return new DoctorViewHolder(doctorItemView);
		}

		@Override
		public void onClick(View v) {
			DoctorInfoEntryView idv = (DoctorInfoEntryView) v;
			// Entries with no bound doctor are ignored.
			if (idv.getDoctorInfo() != null) {
				Intent intent = new Intent(getContext(), DoctorDetailActivity.class);
				intent.putExtra(DoctorDetailActivity.DOCTOR_ID, idv.getDoctorInfo().getUserId());
				getContext().startActivity(intent);
			}
		}
	}
	
	private class DoctorViewHolder extends RecyclerView.ViewHolder{

		private DoctorInfoEntryView itemView;

		public DoctorViewHolder(View itemView) {
			super(itemView);
			this.itemView = (DoctorInfoEntryView) itemView;
		}

		public DoctorInfoEntryView getDoctorItemView() {
			return itemView;
		}
	}

	/**
	 * 获取当前选中的预约类型
	 * @return
	 */
	public int getRCT(){
		return rct;
	}

	/**
	 * Existing items are not rebound here; the new mask shows only when items are next bound or
	 * the adapter is rebuilt.
	 */
	public void setRCT(int rct){ this.rct = rct;}
	
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		DoctorEntryPanelSavedState ss = new DoctorEntryPanelSavedState(super.onSaveInstanceState());
		ss.setDoctors(doctors);
		ss.saveHierarchy(this);
		return ss;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		DoctorEntryPanelSavedState ss = (DoctorEntryPanelSavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// setData runs before restoreHierarchy, so an adapter exists, if a loader is already set,
		// before the children's state is restored.
		setData(ss.getDoctors());
		ss.restoreHierarchy(this);
	}

	public static class DoctorEntryPanelSavedState extends SavedHierarchyState {
		private List<DoctorInfo> doctors;

		public DoctorEntryPanelSavedState(Parcelable superState) {
			super(superState);
		}

		public DoctorEntryPanelSavedState(Parcel in) {
			super(in);
			// Reads the list back in the order writeToParcel wrote it, into a fresh ArrayList.
			doctors = new ArrayList<DoctorInfo>();
			in.readList(doctors, DoctorInfo.class.getClassLoader());
		}

		public void setDoctors(List<DoctorInfo> doctors) {
			this.doctors = doctors;
		}

		public List<DoctorInfo> getDoctors() {
			return doctors;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeList(doctors);
		}

		public static final Parcelable.Creator<DoctorEntryPanelSavedState> CREATOR = new Parcelable.Creator<DoctorEntryPanelSavedState>() {
			@Override
			public DoctorEntryPanelSavedState createFromParcel(Parcel in) {
				return new DoctorEntryPanelSavedState(in);
			}

			@Override
			public DoctorEntryPanelSavedState[] newArray(int size) {
				return new DoctorEntryPanelSavedState[size];
			}
		};
	}
}
