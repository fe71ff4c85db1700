/*
 * Reads an optional "rent" object from the response into a RentInfo after the base parsing. Each
 * field is copied only when its key is present, so missing keys leave whatever default RentInfo
 * has. The typed getters getInt, getLong and getBoolean throw when a present value cannot be
 * converted, which aborts parseData. Some keys feed more than one setter, and the integer amounts
 * sit beside separately sent "...Yuan" strings that are copied as text without conversion.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.RentInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class RentInfoResponse extends BaseResponse {
    /**
     * Stays null when the response has no "rent" key or when parsing has not run.
     */
    private RentInfo rent;

    public RentInfo getRent() {
        return rent;
    }

    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);

        // Unlike RentRecordResponse, no RentInfo is created without the key, so callers of getRent
        // must handle null.
        if (json.has("rent")) {
            JSONObject rentJson = json.getJSONObject("rent");
            rent = new RentInfo();
            // gravidaId is read three times: as an int here and for setGravidaIdAgain, and as text
            // for setGravidaIdStr; for example, 7 gives 7, 7 and "7".
            if (rentJson.has("gravidaId"))
                rent.setGravidaId(rentJson.getInt("gravidaId"));
            if (rentJson.has("gravidaName"))
                rent.setGravidaName(StringUtils.nullToEmpty(rentJson.optString("gravidaName")));
            // rentFlag likewise goes to both setRentFlag and setRentFlagAgain.
            if (rentJson.has("rentFlag"))
                rent.setRentFlag(rentJson.getInt("rentFlag"));
            // createTime, rentId and comboId use getLong, so values beyond the int range are kept.
            if (rentJson.has("createTime"))
                rent.setCreateTime(rentJson.getLong("createTime"));
            if (rentJson.has("gravidaId"))
                rent.setGravidaIdAgain(rentJson.getInt("gravidaId"));
            if (rentJson.has("rentId"))
                rent.setRentId(rentJson.getLong("rentId"));
            if (rentJson.has("hospitalId"))
                rent.setHospitalId(StringUtils.nullToEmpty(rentJson.optString("hospitalId")));
            if (rentJson.has("equipmentNumber"))
                rent.setEquipmentNumber(StringUtils.nullToEmpty(rentJson.optString("equipmentNumber")));
            if (rentJson.has("comboId"))
                rent.setComboId(rentJson.getLong("comboId"));
            if (rentJson.has("rentFlag"))
                rent.setRentFlagAgain(rentJson.getInt("rentFlag"));
            if (rentJson.has("startDate"))
                rent.setStartDate(StringUtils.nullToEmpty(rentJson.optString("startDate")));
            if (rentJson.has("endDate"))
                rent.setEndDate(StringUtils.nullToEmpty(rentJson.optString("endDate")));
            // These amounts are integers read via getInt; a fractional value such as 12.5 is
            // truncated to 12 by org.json's coercion rather than rejected.
            if (rentJson.has("paidDepositAmount"))
                rent.setPaidDepositAmount(rentJson.getInt("paidDepositAmount"));
            if (rentJson.has("paidRentAmount"))
                rent.setPaidRentAmount(rentJson.getInt("paidRentAmount"));
            if (rentJson.has("beyoundDays"))
                rent.setBeyoundDays(rentJson.getInt("beyoundDays"));
            if (rentJson.has("beyoundAmount"))
                rent.setBeyoundAmount(rentJson.getInt("beyoundAmount"));
            if (rentJson.has("surplusDepositAmount"))
                rent.setSurplusDepositAmount(rentJson.getInt("surplusDepositAmount"));
            if (rentJson.has("parentRentId"))
                rent.setParentRentId(rentJson.getInt("parentRentId"));
            if (rentJson.has("orderTotalAmount"))
                rent.setOrderTotalAmount(rentJson.getInt("orderTotalAmount"));
            // The Yuan amounts are stored exactly as the server sends them, with no check against
            // the integer amounts.
            if (rentJson.has("paidRentAmountYuan"))
                rent.setPaidRentAmountYuan(StringUtils.nullToEmpty(rentJson.optString("paidRentAmountYuan")));
            if (rentJson.has("gravidaId"))
                rent.setGravidaIdStr(StringUtils.nullToEmpty(rentJson.optString("gravidaId")));
            if (rentJson.has("endDateStr"))
                rent.setEndDateStr(StringUtils.nullToEmpty(rentJson.optString("endDateStr")));
            // Boolean flags use getBoolean, which accepts true/false or the strings "true"/"false"
            // and throws otherwise.
            if (rentJson.has("waitPay"))
                rent.setWaitPay(rentJson.getBoolean("waitPay"));
            if (rentJson.has("beyound"))
                rent.setBeyound(rentJson.getBoolean("beyound"));
            if (rentJson.has("paidDepositAmountYuan"))
                rent.setPaidDepositAmountYuan(StringUtils.nullToEmpty(rentJson.optString("paidDepositAmountYuan")));
            if (rentJson.has("beyoundAmountYuan"))
                rent.setBeyoundAmountYuan(StringUtils.nullToEmpty(rentJson.optString("beyoundAmountYuan")));
            if (rentJson.has("surplusDepositAmountYuan"))
                rent.setSurplusDepositAmountYuan(StringUtils.nullToEmpty(rentJson.optString("surplusDepositAmountYuan")));
            if (rentJson.has("beyoundDayAmountYuan"))
                rent.setBeyoundDayAmountYuan(StringUtils.nullToEmpty(rentJson.optString("beyoundDayAmountYuan")));
            if (rentJson.has("orderTotalAmountYuan"))
                rent.setOrderTotalAmountYuan(StringUtils.nullToEmpty(rentJson.optString("orderTotalAmountYuan")));
            if (rentJson.has("firstRent"))
                rent.setFirstRent(rentJson.getBoolean("firstRent"));
            if (rentJson.has("reletRent"))
                rent.setReletRent(rentJson.getBoolean("reletRent"));
            if (rentJson.has("running"))
                rent.setRunning(rentJson.getBoolean("running"));
            // Gestational weeks and the predicted date arrive as strings and are not parsed.
            if (rentJson.has("gestationalWeeks"))
                rent.setGestationalWeeks(StringUtils.nullToEmpty(rentJson.optString("gestationalWeeks")));
            if (rentJson.has("gravidaPredictedStr"))
                rent.setGravidaPredictedStr(StringUtils.nullToEmpty(rentJson.optString("gravidaPredictedStr")));
        }
    }
    
}
