/*
 * Parses the rentList array of a successful response into RentRecord objects. It mixes plain
 * string copies, optInt counts, an optBoolean flag and amounts parsed with Float.parseFloat. The
 * list is rebuilt on every parse, and the key is required because getJSONArray throws without it.
 * Any exception stops parsing and, through handleResponse, makes the response fail.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.RentRecord;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentListResponse extends CheckedResponse {
	private ArrayList<RentRecord> rentList;

	public ArrayList<RentRecord> getRentList() {
		if(rentList==null) {
			rentList=new ArrayList<RentRecord>();
		}
		return rentList;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		rentList=new ArrayList<RentRecord>();
		JSONArray array=result.getJSONArray("rentList");
		for(int i=0;i<array.length();i++) {
			JSONObject json=array.getJSONObject(i);
			// Records are built one at a time, so a failure in one element stops the loop and
			// leaves the earlier records in rentList.
			RentRecord rent=new RentRecord();
			rent.setRentId(StringUtils.nullToEmpty(json.optString("rentId")));
			rent.setHospitalId(StringUtils.nullToEmpty(json.optString("hospitalId")));
			rent.setEquipmentNumber(StringUtils.nullToEmpty(json.optString("equipmentNumber")));
			rent.setGravidaId(StringUtils.nullToEmpty(json.optString("gravidaId")));
			rent.setComboId(StringUtils.nullToEmpty(json.optString("comboId")));
			// rentStatus and beyoundDays fall back to 0 when they are absent or not numeric.
			rent.setRentStatus(json.optInt("rentStatus"));
			rent.setStartDate(StringUtils.nullToEmpty(json.optString("startDate")));
			rent.setEndDate(StringUtils.nullToEmpty(json.optString("endDate")));
			rent.setFinishTime(StringUtils.nullToEmpty(json.optString("finishTime")));
			// optString gives an empty string for a missing amount, and Float.parseFloat then
			// throws NumberFormatException. Every amount read this way must therefore be present
			// and numeric; for example, "12.5" becomes 12.5f.
			rent.setPaidDepositAmount(Float.parseFloat(json.optString("paidDepositAmount")));
			rent.setPaidRentAmountYuan(Float.parseFloat(json.optString("paidRentAmountYuan")));
			rent.setBeyoundDays(json.optInt("beyoundDays"));
			rent.setBeyoundAmount(Float.parseFloat(json.optString("beyoundAmount")));
			rent.setSurplusDepositAmount(Float.parseFloat(json.optString("surplusDepositAmount")));
			// surplusDepositAmountYuan is kept as the raw string, with no nullToEmpty call and no
			// number parsing.
			rent.setSurplusDepositAmountYuan(json.optString("surplusDepositAmountYuan"));
			rent.setPayId(StringUtils.nullToEmpty(json.optString("payId")));
			rent.setParentRentId(StringUtils.nullToEmpty(json.optString("parentRentId")));
			rent.setCreator(StringUtils.nullToEmpty(json.optString("creator")));
			rent.setCreatorName(StringUtils.nullToEmpty(json.optString("creatorName")));
			rent.setCreateTime(StringUtils.nullToEmpty(json.optString("createTime")));
			rent.setModifier(StringUtils.nullToEmpty(json.optString("modifier")));
			rent.setModifierName(StringUtils.nullToEmpty(json.optString("modifierName")));
			rent.setModifier(StringUtils.nullToEmpty(json.optString("modifier")));
			rent.setModifyTime(StringUtils.nullToEmpty(json.optString("modifyTime")));
			rent.setBeyoundDayAmountYuan(Float.parseFloat(json.optString("beyoundDayAmountYuan")));
			rent.setOrderTotalAmountYuan(Float.parseFloat(json.optString("orderTotalAmountYuan")));
			rent.setComboName(StringUtils.nullToEmpty(json.optString("comboName")));
			// allowRelet is false unless the JSON holds true or the string "true".
			rent.setAllowRelet(json.optBoolean("allowRelet"));
			
			rentList.add(rent);
		}
	}
	
}
