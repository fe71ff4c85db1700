/*
 * Shows one day of a doctor's schedule: a date cell with the weekday label and three slot cells
 * for morning, afternoon and night, each describing a Scheme2. bindData stores the DaySchedule and
 * renders each slot as full, in-hospital registration, not working, or open with the remaining
 * count and an optional price. onClick rechecks the stored slot and forwards only bookable ones to
 * the SchemeClickListener. The schedule also survives state saving, with the children's state
 * nested inside this view's own saved state rather than stored by id.
 */
package com.valdania.genuserclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdania.api.model.DaySchedule;
import com.valdania.api.model.Scheme2;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.widget.SavedHierarchyState;

/**
 * 医生日程视图
 */
public class DoctorDaySchedule extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the day view itself, the tapped slot TextView and that slot's Scheme2.
	 */
	public interface SchemeClickListener {

		/**
		 * 当用户点击方案时
		 * 
		 * @param v
		 * @param viewFrom
		 * @param scheme
		 */
		public void onSchemeClick(View v, View viewFrom, Scheme2 scheme);
	}

	/**
	 * Last bound schedule; onClick and saved state both read it, so it must match what the slot
	 * cells show.
	 */
	private DaySchedule itemData;
	private TextView dateView;
	private TextView morningView;
	private TextView afternoonView;
	private TextView nightView;

	private SchemeClickListener schemeClickListener;

	@SuppressLint("NewApi")
	public DoctorDaySchedule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public DoctorDaySchedule(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public DoctorDaySchedule(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DoctorDaySchedule(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflates the layout into this view and looks up the cells; only the three slot cells get
		// this view as click handler.
		AndroidUtils.inflateAppend(R.layout.view_doctor_day_schedule, context, this);
		dateView = (TextView) findViewById(R.id.tv_date);
		morningView = (TextView) findViewById(R.id.tv_morning);
		morningView.setOnClickListener(this);
		afternoonView = (TextView) findViewById(R.id.tv_afternoon);
		afternoonView.setOnClickListener(this);
		nightView = (TextView) findViewById(R.id.tv_night);
		nightView.setOnClickListener(this);
	}

	public DaySchedule getItemData() {
		return itemData;
	}

	/**
	 * 设置医生的日程
	 * 
	 * @param data
	 */
	public void bindData(DaySchedule data, boolean shouldShowPrice) {
		// Stored even when null; a null leaves the old text on screen but turns off clicks, since
		// onClick checks itemData.
		itemData = data;
		if (data != null) {
			Resources res = getContext().getResources();
			// getWeekDay indexes AppState.weekDayTexts directly, so it must lie within that array;
			// the date and the weekday label go on separate lines.
			String weekDayText = data.getDate() + "\n" + AppState.weekDayTexts[data.getWeekDay()];
			// Weekday indices 5 and above show the date in red, lower ones in heavy gray.
			if (data.getWeekDay() >= 5) {
				dateView.setTextColor(res.getColor(R.color.text_color_red));
			} else {
				dateView.setTextColor(res.getColor(R.color.text_color_gray_heavy));
			}
			dateView.setText(weekDayText);
			bindSlot(morningView, data.getMorning(), shouldShowPrice);
			bindSlot(afternoonView, data.getAfternoon(), shouldShowPrice);
			bindSlot(nightView, data.getNight(), shouldShowPrice);
		}
	}

	private void bindSlot(TextView textView, Scheme2 sch, boolean shouldShowPrice) {
		if (sch != null) {
			// This writes the shared AppState.price on every bind, so the last non-null slot bound
			// sets it until a slot is chosen. A price of 2500 gives 25.0.
			AppState.price = sch.getPrice() / 100.0;
			// The branches are checked in order. Example: total 10, booked 10, status 1 gives the
			// no-number text; total 0, status 1 gives the in-hospital text; status 3 gives the
			// not-working text; total 10, booked 4, status 1 falls through to the open branch.
			if (sch.getTotalCount() <= sch.getBookedCount() && sch.getStatus() != 3 && sch.getTotalCount() != 0) {
				textView.setText(R.string.info_no_regno);
				textView.setTextColor(0xFFe1e1e0);
			} else if (sch.getTotalCount() == 0 && sch.getStatus() != 3) {
				textView.setText(R.string.info_in_hos_reg);
				textView.setTextColor(0xFFe1e1e0);
			} else {
				if (sch.getStatus() == 3) {
					textView.setText(R.string.info_regno_noworking);
					textView.setTextColor(0xFFe1e1e0);
				} else {
					textView.setTextColor(getContext().getResources().getColor(R.color.text_color_1));
					textView.getTextSize();
					// The info_regno_count_prompt format gets total minus booked as its one
					// argument, so 10 total and 4 booked gives 6.
					String countText = String.format(getContext().getString(R.string.info_regno_count_prompt),
							sch.getTotalCount() - sch.getBookedCount());
					if (shouldShowPrice) {
						// Appends getPrice as it stands, after a yen sign on a new line.
						countText = countText + "\n￥" + sch.getPrice();
					}
					// getType must be non-null here, because equals is called on it.
					if (sch.getType().equals("正常")) {
						textView.setText(countText + "\n特需门诊");
					} else {
						textView.setText(countText);
					}
				}
			}
		} else {
			// A missing slot clears the cell, and onClick ignores taps on it.
			textView.setText("");
		}
	}

	public void setOnSchemeClickListener(SchemeClickListener l) {
		schemeClickListener = l;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves only this view's own state, so the children are not keyed by id in the shared
		// container, where the same ids in repeated day views would collide; saveHierarchy carries
		// them instead.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		DayScheduleSavedState ss = new DayScheduleSavedState(super.onSaveInstanceState());
		ss.setSchedule(itemData);
		ss.saveHierarchy(this);
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState below. Restore order is
		// superclass, then children, then itemData.
		DayScheduleSavedState ss = (DayScheduleSavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		ss.restoreHierarchy(this);
		itemData = ss.getSchedule();
	}

	/**
	 * Parcel layout is the superclass fields first, then the schedule as one Parcelable, and the
	 * Parcel constructor reads them back in that order.
	 */
	public static class DayScheduleSavedState extends SavedHierarchyState {
		private DaySchedule schedule;

		public DayScheduleSavedState(Parcelable superState) {
			super(superState);
		}

		public DayScheduleSavedState(Parcel in) {
			super(in);
			schedule = (DaySchedule) in.readParcelable(Scheme2.class.getClassLoader());
		}

		public DaySchedule getSchedule() {
			return schedule;
		}

		public void setSchedule(DaySchedule sch) {
			this.schedule = sch;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeParcelable(schedule, flags);
		}

		public static final Parcelable.Creator<DayScheduleSavedState> CREATOR = new Parcelable.Creator<DayScheduleSavedState>() {
			@Override
			public DayScheduleSavedState createFromParcel(Parcel in) {
				return new DayScheduleSavedState(in);
			}

			@Override
			public DayScheduleSavedState[] newArray(int size) {
				return new DayScheduleSavedState[size];
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until both a listener and a schedule are set.
		if (schemeClickListener != null && itemData != null) {
			if (v == morningView) {
				if (itemData.getMorning() != null) {
					Scheme2 scheme = itemData.getMorning();
					// Each slot uses the same bookable test: more total than booked, and status
					// not 3. Example: total 5, booked 3, status 1 is forwarded; total 5, booked 5
					// is ignored. A total of 0 never passes while booked is 0 or more.
					if (scheme.getTotalCount() > scheme.getBookedCount() && scheme.getStatus() != 3) {
						schemeClickListener.onSchemeClick(this, v, itemData.getMorning());
					}
				}
			} else if (v == afternoonView) {
				if (itemData.getAfternoon() != null) {
					Scheme2 scheme = itemData.getAfternoon();
					if (scheme.getTotalCount() > scheme.getBookedCount() && scheme.getStatus() != 3) {
						schemeClickListener.onSchemeClick(this, v, itemData.getAfternoon());
					}
				}
			} else if (v == nightView) {
				if (itemData.getNight() != null) {
					Scheme2 scheme = itemData.getNight();
					if (scheme.getTotalCount() > scheme.getBookedCount() && scheme.getStatus() != 3) {
						schemeClickListener.onSchemeClick(this, v, itemData.getNight());
					}
				}
			}
		}
	}
}
