/*
 * The constructor builds a run of consecutive calendar days, and parseData then hangs each slot
 * decoded from "schemeList" on the day with the same date string. Each DaySchedule holds a
 * yyyy-MM-dd date, a weekday index and up to three slots (morning, afternoon and evening),
 * selected by resTimeSign 0, 1 and 3. The public static parseScheme decodes and validates one
 * slot, and attachScheme places it. A slot is attached only if the constructor generated its date.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdania.api.model.DaySchedule;
import com.valdania.api.model.Scheme2;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

/**
 * 排班信息
 */
public class SchemeScheduleResponse extends CheckedResponse {

    /**
     * 代表本周或者下周的排班信息
     */
    private ArrayList<DaySchedule> days;

    private int dayCount = 7;

    private int startOffset = 1;

    /**
     * days is the number of days to generate, and startOffset 0 starts today while any other value
     * starts seven days later. A days value of zero or less builds nothing, leaves dayCount and
     * startOffset at 7 and 1, and makes getDays return an empty list.
     */
    public SchemeScheduleResponse(int days, int startOffset) {
        if (days > 0) {
            this.dayCount = days;
            this.startOffset = startOffset;
            this.days = new ArrayList<>();

            Calendar cal = Calendar.getInstance();
            // The calendar steps back one day because the loop advances before reading. With
            // startOffset 0 and days 3 on a Wednesday, the list covers Wednesday to Friday;
            // startOffset 1 covers the Wednesday to Friday a week later.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            cal.add(Calendar.DAY_OF_MONTH, startOffset == 0 ? 0 : 7);

            for (int i = 0; i < days; i++) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                String dateStr = DateUtils.formatCalendar(cal, "yyyy-MM-dd");
                DaySchedule daySchedule = new DaySchedule();

                // 周日排在最后（6），周一为0
                if (dayOfWeek == Calendar.SUNDAY) {
                    daySchedule.setDayOfWeek(6);
                } else {
                    // Calendar numbers Sunday 1 through Saturday 7, so subtracting 2 maps Monday
                    // (2) to 0 and Saturday (7) to 5.
                    daySchedule.setDayOfWeek(dayOfWeek - 2);
                }

                daySchedule.setDate(dateStr);
                this.days.add(daySchedule);
            }
        }
    }

    public ArrayList<DaySchedule> getDays() {
        if (days == null) days = new ArrayList<>();
        return days;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);
        JSONArray schemeArr = data.getJSONArray("schemeList");
        int len = schemeArr.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = schemeArr.getJSONObject(i);
            Scheme2 scheme = parseScheme(json);
            attachScheme(scheme);
        }
    }

    /**
     * 将排班，绑定到对应的日期上
     */
    private void attachScheme(Scheme2 scheme) {
        // Only the first day whose date string equals resDate exactly receives the slot. A slot
        // dated outside the generated range is dropped, and a second slot with the same date and
        // sign replaces the first.
        for (DaySchedule day : getDays()) {
            if (day.getDate().equals(scheme.getResDate())) {
                switch (scheme.getResTimeSign()) {
                    case 0:
                        day.setMorningScheme(scheme);
                        break;
                    case 1:
                        day.setAfternoonScheme(scheme);
                        break;
                    case 3:
                        day.setEveningScheme(scheme);
                        break;
                }
                break;
            }
        }
    }

    /**
     * 从json对象中解析出单个号源信息
     * @param json json对象
     * @return 解析出来的号源对象
     * @throws Exception 跟号源Id、上午/下午/晚上、号源数量有关的解析错误
     */
    public static Scheme2 parseScheme(JSONObject json) throws Exception {
        Scheme2 scheme = new Scheme2();
        scheme.setSchemeId(StringUtils.nullToEmpty(json.optString("schemeId")));
        if (StringUtils.isBlank(scheme.getSchemeId())) {
            throw new Exception("schemeId is empty or null");
        }

        scheme.setResTimeSign(json.getInt("resTimeSign"));
        int timeSign = scheme.getResTimeSign();
        if (timeSign == 0 || timeSign == 1 || timeSign == 3) {
        } else {
            throw new Exception("resTimeSign's value is invalid");
        }
        // totalCount, orderedCount and regFee are required and throw when missing, which fails the
        // whole response. A missing or non-integer schemeState falls back to 0.
        scheme.setTotalCount(json.getInt("totalCount"));
        scheme.setOrderedCount(json.getInt("orderedCount"));
        scheme.setRegFee(json.getDouble("regFee"));
        scheme.setRegType(StringUtils.nullToEmpty(json.optString("regType")));
        try {
            scheme.setSchemeState(json.getInt("schemeState"));
        } catch (Exception e) {
            scheme.setSchemeState(0);
            e.printStackTrace();
        }

        scheme.setResDate(StringUtils.nullToEmpty(json.optString("resDate")));
        scheme.setDocId(StringUtils.nullToEmpty(json.optString("docId")));

        // 时间串形如 HHmm-HHmm，转换为 HH:mm
        try {
            String resTime = StringUtils.nullToEmpty(json.optString("resTimeStr"));
            StringTokenizer st = new StringTokenizer(resTime, "-");
            // For "0800-1130" the tokens are "0800" and "1130", giving 08:00 and 11:30. A string
            // with no dash, or parts shorter than four characters, throws inside the try and
            // leaves any time not yet set unset.
            String bt = st.nextToken();
            String et = st.nextToken();
            scheme.setBeginTime(bt.substring(0, 2) + ":" + bt.substring(2, 4));
            scheme.setEndTime(et.substring(0, 2) + ":" + et.substring(2, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheme.setTexuFlag(StringUtils.nullToEmpty(json.optString("texuFlag")));
        return scheme;
    }
}
