/*
 * A scrolling date picker built from four TextScrollView columns (year, month, day, AM/PM) under a
 * header bar, with a highlight bar laid over the selected row. Bounds are set as trimmed
 * "yyyy-MM-dd" strings through setMinDate and setMaxDate and parsed into DateValue. On the first
 * pre-draw the layout is sized, any missing bound gets a default, the year and AM/PM columns are
 * filled, and the stored selection is scrolled to. Picking a year refills the month column and
 * reselects the month; picking a month refills the day column the same way, and every choice is
 * written into selectedDate. Month and day ranges are cached per year and per year-month, and
 * refreshScrolls clears both caches.
 */
package com.my.androidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.androidlib.R;
import com.my.androidlib.util.AndroidUtils;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 支持滚动选择的自定义日期选择组件.
 */
public class CustomDatePicker extends RelativeLayout {
	// 最大日期 yyyy-MM-dd
	private String maxDate;
	// 最大日期值
	private DateValue maxValue;

	// 最小日期
	private String minDate;
	// 最小日期值
	private DateValue minValue;

	/**
	 * The four columns share scrollListener, which init attaches after looking each one up.
	 */
	private TextScrollView yearScroll;
	private TextScrollView monthScroll;
	private TextScrollView dayScroll;
	private TextScrollView amPmScroll;
	private LinearLayout titleBar;
	/**
	 * Highlight bar; onPreDraw sets its height to one row and moves it down past the header and
	 * the leading blank rows.
	 */
	private FrameLayout selectedArea;

	private TextView titleYear;
	private TextView titleMonth;
	private TextView titleDay;
	private TextView titleAmPm;

	private ViewGroup topContainer;

	/**
	 * Current choice, kept up to date by scrollListener; it stays null until setSelectedDate or
	 * the first pre-draw sets it.
	 */
	private DateValue selectedDate;
	private Context context;
	/**
	 * Row height in pixels, from cdp_item_height or, when that is 0 or absent, measured from
	 * yearScroll on the first pre-draw.
	 */
	private int itemViewHeight;
	private int selectedItemTextColor;
	private int notSelectItemTextColor;
	private int selectedItemTextSize;
	private int notSelectedItemTextSize;
	/**
	 * Header height from cdp_header_height; when 0 it is measured from the title bar on the first
	 * pre-draw.
	 */
	private int headerViewHeight;
	private int headerTextColor;
	private int headerTextSize;
	// 日期风格: 0:yyyy-mm-dd, 1:yyyy年mm月dd日
	private int dateStyle;

	/**
	 * Day range last applied to the day column; null forces the next month pick to refill the
	 * days. yearRange likewise holds the month range last applied to the month column.
	 */
	private ValueRange monthRange;
	private ValueRange yearRange;
	/**
	 * Range caches, keyed by year for months and by the string "year,month" for days.
	 */
	private SparseArray<ValueRange> monthRangeCache;
	private HashMap<String, ValueRange> dayRangeCache;

	/**
	 * Inclusive bounds; equals compares both ends so a column is refilled only when its range
	 * changes.
	 */
	private class ValueRange {
		public int start;
		public int end;

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof ValueRange) {
				ValueRange vr = (ValueRange) obj;
				return start == vr.start && end == vr.end;
			}
			return false;
		}
	}

	/**
	 * Parsed date with a 1-based month, as read from the text; timeFlag holds an AM/PM label
	 * string.
	 */
	private class DateValue {
		private int year;
		private int month;
		private int day;
		// AM 上午; PM 下午
		private String timeFlag;

		/**
		 * Zero-pads to two digits, so month 7 becomes "07".
		 */
		private String getMonthText() {
			return month < 10 ? "0" + month : "" + month;
		}

		private String getDayText() {
			return day < 10 ? "0" + day : "" + day;
		}

		private String getTimeFlag() {
			return timeFlag;
		}

		// 紧凑的日期字符串
		private String toCompactString() {
			// Year, month and day with no separator; month 3, day 5 appends "0305" to the year.
			return year + getMonthText() + getDayText();
		}

		private String toDashedString() {
			return year + "-" + getMonthText() + "-" + getDayText();
		}
	}

	/**
	 * One listener for all columns, dispatching on which column fired.
	 */
	private TextScrollView.OnItemSelectedListener scrollListener = new TextScrollView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(View scrollView, String key, String content) {
			// 年份滚动
			if (scrollView == yearScroll) {
				// The key is the plain year number, since fillYears uses plain numbers as keys in
				// both styles.
				int year = Integer.parseInt(key);
				if (yearRange == null) {
					yearRange = computeMonthRange(year);
					updateMonths(yearRange);
				} else {
					ValueRange vr = computeMonthRange(year);
					// The month column is refilled only on the first pick or when the new year's
					// month range differs from the last one.
					if (yearRange.equals(vr) == false) {
						updateMonths(vr);
					}
					yearRange = vr;
				}

				// The year is stored before the month is reselected, because computeDayRange reads
				// selectedDate.year when months change.
				selectedDate.year = year;
				// After 20 ms the previous month is reselected, with setCurrentMonth clamping it
				// into the new year's range.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						setCurrentMonth(selectedDate.month);
					}
				}, 20);
			} else if (scrollView == monthScroll) {
				// 月份滚动
				int month = Integer.parseInt(key);
				if (monthRange == null) {
					// computeDayRange may return null; updateDays then leaves the column alone and
					// the null range forces a refill on the next month pick.
					monthRange = computeDayRange(selectedDate.year, month);
					updateDays(monthRange);
				} else {
					ValueRange vr = computeDayRange(selectedDate.year, month);
					if (monthRange.equals(vr) == false) {
						updateDays(vr);
					}
					monthRange = vr;
				}

				selectedDate.month = month;
				// After 20 ms the previous day is reselected, clamped by setCurrentDay to the new
				// month's length and bounds.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						setCurrentDay(selectedDate.day);
					}
				}, 20);

			} else if (scrollView == dayScroll) {
				// 日滚动
				int day = Integer.parseInt(key);
				if (selectedDate.day != day) {
					selectedDate.day = day;
				}
			} else if (scrollView == amPmScroll) {
				if (selectedDate.timeFlag != key) {
					selectedDate.timeFlag = key;
				}
			}
		}
	};

	/**
	 * Clears the column and refills it from vr; a null range changes nothing.
	 */
	private void updateDays(ValueRange vr) {
		if (vr != null) {
			// 移除全部元素
			dayScroll.reset();
			fillDays(vr.start, vr.end);
		}
	}

	private void updateMonths(ValueRange vr) {
		if (vr != null) {
			// 移除全部元素
			monthScroll.reset();
			fillMonths(vr.start, vr.end);
		}
	}

	/**
	 * Days allowed in a month given both bounds: starting at minValue.day in the min month, ending
	 * at maxValue.day in the max month, otherwise 1 through the month's length from
	 * DateUtils.daysInMonth. Example: min and max in one year, min month 3 day 15, max month 5 day
	 * 10: month 3 gives 15..end of month, month 4 gives 1..end of month, month 5 gives 1..10.
	 */
	private ValueRange computeDayRange(int year, int month) {
		String key = year + "," + month;
		ValueRange vr = dayRangeCache.get(key);
		if (vr == null) {
			vr = new ValueRange();
			if (year == minValue.year) {
				// Both bounds fall in one year, so both the min and max month limits can apply.
				if (minValue.year == maxValue.year) {
					if (minValue.month == maxValue.month) {
						if (month == minValue.month) {
							vr.start = minValue.day;
							vr.end = maxValue.day;
						} else {
							// Both bounds share one month and another month was asked for; null is
							// returned early and never cached.
							return null;
						}
					} else {
						if (minValue.month == month) {
							vr.start = minValue.day;
							vr.end = DateUtils.daysInMonth(year, month);
						} else if (maxValue.month == month) {
							vr.start = 1;
							vr.end = maxValue.day;
						} else {
							vr.start = 1;
							vr.end = DateUtils.daysInMonth(year, month);
						}
					}
				} else {
					if (month == minValue.month) {
						vr.start = minValue.day;
						vr.end = DateUtils.daysInMonth(year, month);
					} else {
						vr.start = 1;
						vr.end = DateUtils.daysInMonth(year, month);
					}
				}
			} else if (year == maxValue.year) {
				// Only the max month is cut short; the min year is earlier, so every month here
				// starts at 1.
				if (month == maxValue.month) {
					vr.start = 1;
					vr.end = maxValue.day;
				} else {
					vr.start = 1;
					vr.end = DateUtils.daysInMonth(year, month);
				}
			} else {
				vr.start = 1;
				vr.end = DateUtils.daysInMonth(year, month);
			}
			// Results are cached until refreshScrolls clears the cache.
			dayRangeCache.put(key, vr);
		}
		return vr;
	}

	/**
	 * Months allowed in a year: with min month 4 and max month 9 in different years, the min year
	 * gives 4..12, the max year 1..9, years between 1..12; in one shared year, 4..9.
	 */
	private ValueRange computeMonthRange(int year) {
		ValueRange vr = monthRangeCache.get(year);
		if (vr == null) {
			vr = new ValueRange();

			if (year == minValue.year) {
				if (minValue.year == maxValue.year) {
					vr.start = minValue.month;
					vr.end = maxValue.month;
				} else {
					vr.start = minValue.month;
					vr.end = 12;
				}
			} else if (year == maxValue.year) {
				vr.start = 1;
				vr.end = maxValue.month;
			} else {
				vr.start = 1;
				vr.end = 12;
			}

			monthRangeCache.put(year, vr);
		}

		return vr;
	}

	/**
	 * Every constructor hands off to init.
	 */
	public CustomDatePicker(Context context) {
		super(context);
		init(context, null);
	}

	public CustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The four-argument super constructor exists only on newer API levels, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
	public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Creates the caches, inflates the layout and registers the pre-draw listener before the views
	 * are looked up; the listener runs only at first draw, by which time every field below has
	 * been set.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		monthRangeCache = new SparseArray<ValueRange>();
		dayRangeCache = new HashMap<String, CustomDatePicker.ValueRange>();
		setGravity(Gravity.CENTER);

		AndroidUtils.inflateInto(R.layout.view_datepicker, this.context, this);

		topContainer = (ViewGroup) this.findViewById(R.id.top_container);
		// Runs its body once, guarded by initialized; returning false cancels that one draw so the
		// frame is drawn again with the new layout params, and later passes return true.
		topContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			private boolean initialized;

			@Override
			public boolean onPreDraw() {
				if (initialized == false) {
					initialized = true;
					if (headerViewHeight > 0) {
						ViewGroup.LayoutParams params = titleBar.getLayoutParams();
						params.height = headerViewHeight;
						titleBar.setLayoutParams(params);
					} else {
						// With no header height given, the laid-out title bar height is used,
						// keeping the highlight offset below in step with the header.
						headerViewHeight = titleBar.getHeight();
					}

					if (itemViewHeight <= 0) {
						itemViewHeight = yearScroll.getChildViewHeight();
					}

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedArea
							.getLayoutParams();
					params.height = itemViewHeight;
					// For example a 40 px header, 2 blank rows and 48 px rows give a top margin of
					// 40 + 96 = 136 px.
					params.topMargin = headerViewHeight + yearScroll.getSpaceCount() * itemViewHeight;
					selectedArea.setLayoutParams(params);

					// 适用于滚动框本身的高度
					int scrollViewHeight = yearScroll.getMaxShowItemCount() * itemViewHeight;

					ViewGroup.LayoutParams param = yearScroll.getLayoutParams();
					param.height = scrollViewHeight;
					yearScroll.setLayoutParams(param);

					param = monthScroll.getLayoutParams();
					param.height = scrollViewHeight;
					monthScroll.setLayoutParams(param);

					param = dayScroll.getLayoutParams();
					param.height = scrollViewHeight;
					dayScroll.setLayoutParams(param);

					param = amPmScroll.getLayoutParams();
					param.height = scrollViewHeight;
					amPmScroll.setLayoutParams(param);

					// Default lower bound is ten years before now.
					if (minValue == null) {
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.YEAR, -10);
						try {
							setMinDate(DateUtils.formatCalendar(cal, "yyyy-MM-dd"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Default upper bound is twenty years after the lower bound, so it must run
					// after the min default; Calendar months are 0-based, hence the minus one.
					if (maxValue == null) {
						Calendar cal = Calendar.getInstance();
						cal.set(minValue.year, minValue.month - 1, minValue.day);
						cal.add(Calendar.YEAR, 20);
						try {
							setMaxDate(DateUtils.formatCalendar(cal, "yyyy-MM-dd"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Fills only years and AM/PM; months and days are filled by scrollListener
					// once a year is picked.
					refreshScrolls();

					// With no selection set, the lower bound is selected, with the AM label in the
					// language that dateStyle selects, matching the keys that fillAmPm adds.
					if (selectedDate == null) {
						selectedDate = new DateValue();
						selectedDate.year = minValue.year;
						selectedDate.month = minValue.month;
						selectedDate.day = minValue.day;
						selectedDate.timeFlag = getResources().getString(
								dateStyle == 1 ? R.string.date_am : R.string.date_am_en);
					}

					// Year and time flag are selected 20 ms later, once the columns have been
					// refilled.
					postDelayed(new Runnable() {

						@Override
						public void run() {
							setCurrentYear(selectedDate.year);
							setCurrentTimeFalg(selectedDate.timeFlag);
						}
					}, 20);
					return false;
				}

				return true;
			}
		});

		yearScroll = (TextScrollView) this.findViewById(R.id.action_year);
		yearScroll.setOnEventListener(scrollListener);
		monthScroll = (TextScrollView) this.findViewById(R.id.action_month);
		monthScroll.setOnEventListener(scrollListener);
		dayScroll = (TextScrollView) this.findViewById(R.id.action_day);
		dayScroll.setOnEventListener(scrollListener);
		amPmScroll = (TextScrollView) this.findViewById(R.id.action_am_pm);
		amPmScroll.setOnEventListener(scrollListener);

		titleBar = (LinearLayout) this.findViewById(R.id.title_bar);
		titleYear = (TextView) this.findViewById(R.id.title_year);
		titleMonth = (TextView) this.findViewById(R.id.title_month);
		titleDay = (TextView) this.findViewById(R.id.title_day);
		titleAmPm = (TextView) this.findViewById(R.id.title_am_pm);

		selectedArea = (FrameLayout) findViewById(R.id.selected_area);

		if (attrs != null) {
			// Styled attributes are read only when inflated from XML, and the array is recycled in
			// finally.
			TypedArray a = this.context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomDatePicker, 0, 0);
			try {
				itemViewHeight = a.getDimensionPixelOffset(R.styleable.CustomDatePicker_cdp_item_height, 0);
				if (itemViewHeight > 0) {
					yearScroll.setChildViewHeight(itemViewHeight);
					monthScroll.setChildViewHeight(itemViewHeight);
					dayScroll.setChildViewHeight(itemViewHeight);
					amPmScroll.setChildViewHeight(itemViewHeight);
				}

				headerViewHeight = a.getDimensionPixelOffset(R.styleable.CustomDatePicker_cdp_header_height, 0);
				// A missing or zero header height hides the title bar.
				if (headerViewHeight <= 0) {
					titleBar.setVisibility(View.GONE);
				}

			} finally {
				a.recycle();
			}
		}
	}

	public String getMaxDate() {
		return maxDate;
	}

	/**
	 * Accepts exactly "yyyy-MM-dd" after trimming: ten characters with dashes at index 4 and 7.
	 * Non-digit parts make parseInt throw NumberFormatException, while month and day values are
	 * not range-checked. The result has no time flag.
	 */
	private DateValue parseDate(String date) throws Exception {
		if (StringUtils.isBlank(date) || date.trim().length() != 10) {
			throw new Exception("the date's format error");
		}

		date = date.trim();

		if (date.charAt(4) != '-' || date.charAt(7) != '-') {
			throw new Exception("the date's format error");
		}

		DateValue dateValue = new DateValue();
		try {
			dateValue.year = Integer.parseInt(date.substring(0, 4));
			dateValue.month = Integer.parseInt(date.substring(5, 7));
			dateValue.day = Integer.parseInt(date.substring(8, 10));
		} catch (NumberFormatException e) {
			throw e;
		}

		return dateValue;
	}

	/**
	 * A failed parse throws before either field changes; the columns are rebuilt only by
	 * refreshScrolls.
	 */
	public void setMaxDate(String maxDate) throws Exception {
		this.maxValue = parseDate(maxDate);
		this.maxDate = maxDate.trim();
	}

	public String getMinDate() {
		return minDate;
	}

	public void setMinDate(String minDate) throws Exception {
		this.minValue = parseDate(minDate);
		this.minDate = minDate.trim();
	}

	private String twoDigits(int d) {
		return d < 10 ? "0" + d : "" + d;
	}

	/**
	 * Blank head rows, then one item per value from start to end inclusive, then blank tail rows.
	 */
	private void fillScroll(TextScrollView scrollView, int start, int end, boolean twoDigits) {
		scrollView.addHeadSpace();

		if (twoDigits) {
			for (int i = start; i <= end; i++) {
				scrollView.addItem(twoDigits(i));
			}
		} else {
			for (int i = start; i <= end; i++) {
				scrollView.addItem(i + "");
			}
		}
		scrollView.addTailSpace();
	}

	/**
	 * In style 1 the key stays a plain number and only the shown text gets the 年 suffix, so
	 * scrollListener and selectByKey keep working on keys.
	 */
	private void fillYears(int start, int end) {
		if (dateStyle == 1) {
			yearScroll.addHeadSpace();
			for (int i = start; i <= end; i++) {
				yearScroll.addItemWithText(i + "", i + " 年");
			}
			yearScroll.addTailSpace();
		} else {
			fillScroll(yearScroll, start, end, false);
		}
	}

	/**
	 * Keys are the localized AM/PM strings themselves, so the stored timeFlag must come from the
	 * same resources to be selectable.
	 */
	private void fillAmPm() {
		if (dateStyle == 1) {
			amPmScroll.addHeadSpace();
			amPmScroll.addItem(getResources().getString(R.string.date_am));
			amPmScroll.addItem(getResources().getString(R.string.date_pm));
			amPmScroll.addTailSpace();
		} else {
			amPmScroll.addHeadSpace();
			amPmScroll.addItem(getResources().getString(R.string.date_am_en));
			amPmScroll.addItem(getResources().getString(R.string.date_pm_en));
			amPmScroll.addTailSpace();
		}
	}

	/**
	 * Month and day keys are zero-padded, matching the twoDigits keys that setCurrentMonth and
	 * setCurrentDay select; parseInt reads "07" back as 7.
	 */
	private void fillMonths(int start, int end) {
		if (dateStyle == 1) {
			monthScroll.addHeadSpace();
			for (int i = start; i <= end; i++) {
				monthScroll.addItemWithText(twoDigits(i), i + " 月");
			}
			monthScroll.addTailSpace();
		} else {
			fillScroll(monthScroll, start, end, true);
		}
	}

	private void fillDays(int start, int end) {
		if (dateStyle == 1) {
			dayScroll.addHeadSpace();
			for (int i = start; i <= end; i++) {
				dayScroll.addItemWithText(twoDigits(i), i + " 日");
			}
			dayScroll.addTailSpace();
		} else {
			fillScroll(dayScroll, start, end, true);
		}
	}

	public void refreshScrolls() {
		// Plain string comparison orders fixed-width yyyy-MM-dd text by date; when min is after
		// max nothing is reset.
		if (minDate.compareTo(maxDate) <= 0) {
			dayRangeCache.clear();
			monthRangeCache.clear();
			// Null last-applied ranges make the next year and month picks refill their columns.
			yearRange = null;
			monthRange = null;
			yearScroll.reset();
			monthScroll.reset();
			dayScroll.reset();
			amPmScroll.reset();
			fillYears(minValue.year, maxValue.year);
			fillAmPm();
		}
	}

	/**
	 * Clamps the day into the selected month: the max-month rule is checked first, so when min and
	 * max share a month only the upper limit applies. Example: day 31 moving to a 30-day month
	 * selects 30.
	 */
	private void setCurrentDay(int current) {
		int monthDays = DateUtils.daysInMonth(selectedDate.year, selectedDate.month);
		if (selectedDate.year == maxValue.year && selectedDate.month == maxValue.month) {

			if (current > maxValue.day) {
				current = maxValue.day;
			}

			dayScroll.selectByKey(twoDigits(current));
		} else if (selectedDate.year == minValue.year && selectedDate.month == minValue.month) {
			// 同一年同一月
			if (current < minValue.day) {
				current = minValue.day;
			} else if (current > monthDays) {
				current = monthDays;
			}

			dayScroll.selectByKey(twoDigits(current));
		} else {
			if (current > monthDays) {
				current = monthDays;
			}

			dayScroll.selectByKey(twoDigits(current));
		}
	}

	/**
	 * Clamps the month to maxValue.month in the max year or minValue.month in the min year; any
	 * other year keeps it as is.
	 */
	private void setCurrentMonth(int current) {
		if (selectedDate.year == maxValue.year) {

			if (current > maxValue.month) {
				current = maxValue.month;
			}

			monthScroll.selectByKey(twoDigits(current));
		} else if (selectedDate.year == minValue.year) {
			if (current < minValue.month) {
				current = minValue.month;
			}

			monthScroll.selectByKey(twoDigits(current));
		} else {
			monthScroll.selectByKey(twoDigits(current));
		}
	}

	/**
	 * Clamps the year into the min..max year span before selecting it.
	 */
	private void setCurrentYear(int current) {
		if (current > maxValue.year) {
			current = maxValue.year;
		} else if (current < minValue.year) {
			current = minValue.year;
		}

		yearScroll.selectByKey(current + "");
	}

	private void setCurrentTimeFalg(String timeFlag) {
		amPmScroll.selectByKey(timeFlag);
	}

	/**
	 * Without autoScroll the new value reaches the columns only through the first pre-draw's
	 * delayed selection.
	 */
	public void setSelectedDate(String date, boolean autoScroll) throws Exception {
		selectedDate = parseDate(date);

		if (autoScroll) {
			setCurrentYear(selectedDate.year);
		}
	}

	/**
	 * Returns "yyyy-MM-dd" only while year, month and day columns all have a selection, otherwise
	 * null.
	 */
	public String getSelectedLongDate() {
		if (yearScroll.hasSelection() && monthScroll.hasSelection() && dayScroll.hasSelection()) {
			return selectedDate.toDashedString();
		}
		return null;
	}

	/**
	 * 获取yyyyMMdd格式的日期字符串.
	 */
	public String getSelectedDate() {
		// Same selection check as getSelectedLongDate, returning the compact form.
		if (yearScroll.hasSelection() && monthScroll.hasSelection() && dayScroll.hasSelection()) {
			return selectedDate.toCompactString();
		}
		return null;
	}

	/**
	 * 获取 AM 上午; PM 下午 标识.
	 */
	public String getTimeFlay() {
		// Also requires an AM/PM selection.
		if (yearScroll.hasSelection() && monthScroll.hasSelection() && dayScroll.hasSelection()
				&& amPmScroll.hasSelection()) {
			return selectedDate.getTimeFlag();
		}
		return null;
	}

	public int getItemViewHeight() {
		return itemViewHeight;
	}

	public int getSelectedItemTextColor() {
		return selectedItemTextColor;
	}

	/**
	 * Stores the value and pushes it to all four columns; the text color and text size setters
	 * below work the same way.
	 */
	public void setSelectedItemTextColor(int selectedItemTextColor) {
		this.selectedItemTextColor = selectedItemTextColor;

		yearScroll.setSelectedTextColor(selectedItemTextColor);
		monthScroll.setSelectedTextColor(selectedItemTextColor);
		dayScroll.setSelectedTextColor(selectedItemTextColor);
		amPmScroll.setSelectedTextColor(selectedItemTextColor);
	}

	public int getNotSelectItemTextColor() {
		return notSelectItemTextColor;
	}

	public void setNotSelectItemTextColor(int notSelectItemTextColor) {
		this.notSelectItemTextColor = notSelectItemTextColor;

		yearScroll.setNotSelectTextColor(notSelectItemTextColor);
		monthScroll.setNotSelectTextColor(notSelectItemTextColor);
		dayScroll.setNotSelectTextColor(notSelectItemTextColor);
		amPmScroll.setNotSelectTextColor(notSelectItemTextColor);
	}

	public int getSelectedItemTextSize() {
		return selectedItemTextSize;
	}

	public void setSelectedItemTextSize(int selectedItemTextSize) {
		this.selectedItemTextSize = selectedItemTextSize;

		yearScroll.setSelectedTextSize(selectedItemTextSize);
		monthScroll.setSelectedTextSize(selectedItemTextSize);
		dayScroll.setSelectedTextSize(selectedItemTextSize);
		amPmScroll.setSelectedTextSize(selectedItemTextSize);
	}

	public int getNotSelectedItemTextSize() {
		return notSelectedItemTextSize;
	}

	public void setNotSelectedItemTextSize(int notSelectedItemTextSize) {
		this.notSelectedItemTextSize = notSelectedItemTextSize;

		yearScroll.setNotSelectTextSize(notSelectedItemTextSize);
		monthScroll.setNotSelectTextSize(notSelectedItemTextSize);
		dayScroll.setNotSelectTextSize(notSelectedItemTextSize);
		amPmScroll.setNotSelectTextSize(notSelectedItemTextSize);
	}

	/**
	 * 设置选择条背景资源.
	 */
	public void setSelectedBarBackgroundResId(int resId) {
		selectedArea.setBackgroundResource(resId);
	}

	/**
	 * 设置选择条背景色.
	 */
	public void setSelectedBarBackgroundColor(int color) {
		selectedArea.setBackgroundColor(color);
	}

	public int getHeaderViewHeight() {
		return headerViewHeight;
	}

	public int getHeaderTextColor() {
		return headerTextColor;
	}

	public void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;

		titleYear.setTextColor(headerTextColor);
		titleMonth.setTextColor(headerTextColor);
		titleDay.setTextColor(headerTextColor);
		titleAmPm.setTextColor(headerTextColor);
	}

	public int getHeaderTextSize() {
		return headerTextSize;
	}

	public void setHeaderTextSize(int headerTextSize) {
		this.headerTextSize = headerTextSize;

		// Sizes are in raw pixels.
		titleYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
		titleMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
		titleDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
		titleAmPm.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
	}

	public void setHeaderBackgroundColor(int color) {
		titleBar.setBackgroundColor(color);
	}

	public void setHeaderBackgroundResId(int resId) {
		titleBar.setBackgroundResource(resId);
	}

	public int getDateStyle() {
		return dateStyle;
	}

	/**
	 * 设置日期风格. 0:yyyy-mm-dd, 1:yyyy年mm月dd日
	 */
	public void setDateStyle(int dateStyle) {
		// Takes effect only on later fills and on the first pre-draw's AM label choice; existing
		// items keep their format until refreshScrolls.
		this.dateStyle = dateStyle;
	}

	/**
	 * 设置上下午滚动视图是否可见.
	 */
	public void setAmPmScrollViewVisible(boolean visible) {
		// The column copies the header label's visibility.
		titleAmPm.setVisibility(visible ? View.VISIBLE : View.GONE);
		amPmScroll.setVisibility(titleAmPm.getVisibility());
	}
}
