/*
 * Checks a pair of short-date strings. It returns 0 when both are blank, the choose-start-end
 * string resource id when only one is blank, and the date error resource id when the parsed end is
 * earlier than the start.
 */
package com.my.androidlib.util;

import com.my.androidlib.R;

public class TimeValidator {
	
	public static int RESULT_OK = 0;
	public static int RESULT_FIRST = 1;
	public static int RESULT_SECOND = 2;
	
	public static int validateTimeRange(String first, String second) {
		int errResID = RESULT_OK;
		if (StringUtils.isBlank(first) && StringUtils.isBlank(second)) {
			// pass
		} else if (StringUtils.isBlank(first) || StringUtils.isBlank(second)) {
			errResID = R.string.toast_choose_start_end_time;
		} else {
			long start = DateUtils.parseShortDate(first);
			long end = DateUtils.parseShortDate(second);
			if (end < start) {
				errResID = R.string.date_err;
			}
		}
		return errResID;
	}
}
