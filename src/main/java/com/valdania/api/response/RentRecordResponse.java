/*
 * Parses the response's "rent" object into a RentRecord after the base parsing. Most fields are
 * kept as strings, two as ints, and the deposit, overdue and paid-rent amounts as floats. Each
 * field is copied only when its key exists, so absent keys leave the RentRecord defaults.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.RentRecord;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class RentRecordResponse extends BaseResponse {

	/**
	 * Non-null once parseData has run past the base parsing, even if the response had no "rent"
	 * key.
	 */
	private RentRecord rent;

	public RentRecord getRent() {
		return rent;
	}

	@Override
	protected void parseData(Context context, JSONObject json) throws Exception {
		super.parseData(context, json);

		// Created before the key check, so a response without "rent" yields an empty record rather
		// than null, unlike RentInfoResponse.
		rent = new RentRecord();
		if (json.has("rent")) {
            JSONObject rentJson = json.getJSONObject("rent");
            // IDs such as rentId, gravidaId and comboId are taken as text via optString, so
            // numeric JSON values become strings; for example, 42 becomes "42".
            if (rentJson.has("rentId"))
                rent.setRentId(StringUtils.nullToEmpty(rentJson.optString("rentId")));
            if (rentJson.has("hospitalId"))
                rent.setHospitalId(StringUtils.nullToEmpty(rentJson.optString("hospitalId")));
            if (rentJson.has("equipmentNumber"))
                rent.setEquipmentNumber(StringUtils.nullToEmpty(rentJson.optString("equipmentNumber")));
            if (rentJson.has("gravidaId"))
                rent.setGravidaId(StringUtils.nullToEmpty(rentJson.optString("gravidaId")));
            if (rentJson.has("comboId"))
                rent.setComboId(StringUtils.nullToEmpty(rentJson.optString("comboId")));
            // rentStatus and beyoundDays use getInt and throw if the value cannot be converted.
            if (rentJson.has("rentStatus"))
                rent.setRentStatus(rentJson.getInt("rentStatus"));
            if (rentJson.has("finishReason"))
                rent.setFinishReason(StringUtils.nullToEmpty(rentJson.optString("finishReason")));
            if (rentJson.has("startDate"))
                rent.setStartDate(StringUtils.nullToEmpty(rentJson.optString("startDate")));
            if (rentJson.has("endDate"))
                rent.setEndDate(StringUtils.nullToEmpty(rentJson.optString("endDate")));
            if (rentJson.has("finishTime"))
                rent.setFinishTime(StringUtils.nullToEmpty(rentJson.optString("finishTime")));
            // Float.parseFloat runs on the optString text: "12.5" gives 12.5f, but an empty or
            // non-numeric value throws NumberFormatException and stops parsing of the remaining
            // fields.
            if (rentJson.has("paidDepositAmount"))
                rent.setPaidDepositAmount(Float.parseFloat(rentJson.optString("paidDepositAmount")));
            if (rentJson.has("beyoundDays"))
                rent.setBeyoundDays(rentJson.getInt("beyoundDays"));
            if (rentJson.has("beyoundAmount"))
                rent.setBeyoundAmount(Float.parseFloat(rentJson.optString("beyoundAmount")));
            if (rentJson.has("surplusDepositAmount"))
                rent.setSurplusDepositAmount(Float.parseFloat(rentJson.optString("surplusDepositAmount")));
            if (rentJson.has("payId"))
                rent.setPayId(StringUtils.nullToEmpty(rentJson.optString("payId")));
            if (rentJson.has("parentRentId"))
                rent.setParentRentId(StringUtils.nullToEmpty(rentJson.optString("parentRentId")));
            // The audit fields (creator, modifier, their names and the create and modify times)
            // are copied as plain text.
            if (rentJson.has("creator"))
                rent.setCreator(StringUtils.nullToEmpty(rentJson.optString("creator")));
            if (rentJson.has("creatorName"))
                rent.setCreatorName(StringUtils.nullToEmpty(rentJson.optString("creatorName")));
            if (rentJson.has("createTime"))
                rent.setCreateTime(StringUtils.nullToEmpty(rentJson.optString("createTime")));
            if (rentJson.has("modifier"))
                rent.setModifier(StringUtils.nullToEmpty(rentJson.optString("modifier")));
            if (rentJson.has("modifierName"))
                rent.setModifierName(StringUtils.nullToEmpty(rentJson.optString("modifierName")));
            if (rentJson.has("modifyTime"))
                rent.setModifyTime(StringUtils.nullToEmpty(rentJson.optString("modifyTime")));
            if (rentJson.has("comboName"))
                rent.setComboName(StringUtils.nullToEmpty(rentJson.optString("comboName")));
            if (rentJson.has("surplusDepositAmountYuan"))
                rent.setSurplusDepositAmountYuan(StringUtils.nullToEmpty(rentJson.optString("surplusDepositAmountYuan")));
            // paidRentAmountYuan is parsed as a float, while surplusDepositAmountYuan above and
            // paidDepositAmountYuan below stay strings.
            if (rentJson.has("paidRentAmountYuan"))
                rent.setPaidRentAmountYuan(Float.parseFloat(rentJson.optString("paidRentAmountYuan")));
            if (rentJson.has("paidDepositAmountYuan"))
                rent.setPaidDepositAmountYuan(StringUtils.nullToEmpty(rentJson.optString("paidDepositAmountYuan")));
		}
	}

}
