/*
 * Static helpers that turn date strings, epoch-millisecond strings, Date and Calendar values and
 * second counts into display text, and do small calendar sums such as leap years, month lengths,
 * day gaps and comparisons. Most formatting goes through formatDate, which builds a fresh
 * SimpleDateFormat per call and so uses the default locale and time zone; formatWithPattern goes
 * through Android's DateFormat instead. The methods taking millisecond text return an empty string
 * for empty input and throw NumberFormatException for other non-numeric text. The string-slicing
 * formatters assume fixed layouts and throw on shorter input.
 */
package com.my.androidlib.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {


    /**
     * Expects yyyyMMdd in the first eight characters and inserts dashes; characters past the
     * eighth are dropped and shorter input throws StringIndexOutOfBoundsException.
     */
    public static String formatDashDate(String date) {
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
                + date.substring(6, 8);
    }

    /**
     * Reads positions 0-3, 5-6 and 8-9, so the input must look like yyyy-MM-dd with any
     * one-character separators, at least ten characters long.
     */
    public static String formatChineseDate(String date) {
        return date.substring(0, 4) + "年" + date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
    }

    public static String formatNow(String format) {
        return formatDate(new Date(), format);
    }

    /**
     * A new SimpleDateFormat is built per call, so no formatter instance is shared between
     * callers.
     */
    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String formatCalendar(Calendar calendar, String format) {
        return formatDate(calendar.getTime(), format);
    }


    /**
     * Gregorian rule: multiples of 4 are leap years except multiples of 100, which are leap again
     * only when they are multiples of 400.
     */
    public static boolean isLeapYear(int y) {
        return (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0));
    }

    /**
     * m is 1-based; 2 and any value outside 1-12 fall to the default and get February's 28 or 29.
     */
    public static int daysInMonth(int y, int m) {
        int days;
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                days = isLeapYear(y) ? 29 : 28;
        }
        return days;
    }

    public static String formatDateTimeSeconds(String date) {
        if ("".equals(date)) {
            return "";
        }
        // The text is epoch milliseconds; null passes the empty check and makes parseLong throw
        // NumberFormatException.
        long millis = Long.parseLong(date);
        return formatDate(new Date(millis), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTimeMinutes(String date) {
        if ("".equals(date)) {
            return "";
        }
        long millis = Long.parseLong(date);
        return formatDate(new Date(millis), "yyyy-MM-dd HH:mm");
    }


    public static String formatMonthDayTime(String date) {
        if ("".equals(date)) {
            return "";
        }
        long millis = Long.parseLong(date);
        return formatDate(new Date(millis), "MM月dd日 HH:mm");
    }

    /**
     * Under an hour gives mm'ss", e.g. 125 gives 02'05"; from an hour on gives hh:mm'ss", e.g.
     * 3725 gives 01:02'05"; zero or negative gives 0'00".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "0'00\"";
        } else if (seconds / 60 < 60) {
            return padTwoDigits(seconds / 60) + "'" +
                    padTwoDigits(seconds % 60) + "\"";
        } else {
            int minutes = seconds / 60;
            // From 100 hours (360000 seconds) on, the text is fixed at 99:59:59, with colons
            // instead of the ' and " marks; 359999 still gives 99:59'59".
            if (minutes / 60 > 99) {
                return "99:59:59";
            } else {
                // Seconds are what remains after whole hours and minutes; e.g. 3725 - 1*3600 -
                // 2*60 = 5.
                return padTwoDigits(minutes / 60) + ":"
                        + padTwoDigits(minutes % 60) + "'"
                        + padTwoDigits(seconds - (minutes / 60) * 3600
                        - (minutes % 60) * 60) + "\"";
            }
        }
    }

    /**
     * Only 0-9 gain a leading zero; 7 gives 07, while -3 stays -3 and 123 stays 123.
     */
    public static String padTwoDigits(int i) {
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return "" + i;
        }
    }

    public static String formatDotDate(String date) {
        if ("".equals(date)) {
            return "";
        }
        // substring(6) keeps everything after the month, so a longer input keeps its tail; input
        // shorter than six characters throws.
        return date.substring(0, 4) + "." + date.substring(4, 6) + "."
                + date.substring(6);
    }

    public static String formatMillis(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    public static String formatMillisText(String date, String format) {
        if ("".equals(date)) {
            return "";
        }
        long millis = Long.parseLong(date);
        return formatDate(new Date(millis), format);
    }

    public static long parseShortDate(String content) {
        long time = 0;
        // With the yy pattern, SimpleDateFormat places the two-digit year in a century window
        // around the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        try {
            time = sdf.parse(content).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves time at 0, the same value as the epoch instant.
        return time;
    }

    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // A day is 86,400,000 ms. Division truncates toward zero, so a gap shorter than a full day
        // counts as 0, and a bdate before smdate gives a negative count. Both strings are parsed
        // in UTC, so no daylight-saving shift enters the gap.
        long betweenDays = (time2 - time1) / (1000 * 3600 * 24);

        // The round trip through text turns the long into an int and throws NumberFormatException
        // when the count is outside int range.
        return Integer.parseInt(String.valueOf(betweenDays));
    }

    public static String formatDaysAgo(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries across month and year ends; a negative days moves forward. The
        // default time zone applies.
        c.add(Calendar.DATE, -days);
        return formatWithPattern(c.getTime(), "yyyy-MM-dd");
    }

    public static String formatMonthsAgo(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Stepping by months clamps the day to the target month's length, e.g. day 31 moved into a
        // 30-day month becomes day 30.
        c.add(Calendar.MONTH, -months);
        return formatWithPattern(c.getTime(), "yyyy-MM-dd");
    }

    public static String formatWithPattern(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return DateFormat.format(pattern, date).toString();
    }

    /**
     * 日期比较
     *
     * @param firstDate
     * @param secondDate
     * @return 0.第一个日期等于第二个日期 1.第一个日期大于第二个日期 -1.第一个日期小于第二个日期
     */
    public static int compareDates(String firstDate, String secondDate, String format) {
        // Starts at 0, so a parse failure or null input caught below also returns 0, the same as
        // equal dates.
        int result = 0;
        // Both strings are parsed with this one pattern, so they must share the same layout.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            final Date startDate = sdf.parse(firstDate);//定义起始日期
            final Date endDate = sdf.parse(secondDate);//定义结束日期
            long starttime = startDate.getTime();
            long endtime = endDate.getTime();
            if (starttime > endtime) { //前面的日期在后面的日期后面 (这里是日期前后的意思)
                result = 1;
            } else if (starttime < endtime) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
