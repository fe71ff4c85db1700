/*
 * Parses orderList entries into Registration objects the same way OrderListResponse does, with the
 * same required fields but a smaller table of status labels.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Registration;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterOrderListResponse extends CheckedResponse {

	private ArrayList<Registration> orders = new ArrayList<Registration>();

	public ArrayList<Registration> getOrders() {
		return orders;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

		// The list is replaced before the loop, so a malformed entry throws after the earlier
		// orders have been added.
		orders = new ArrayList<Registration>();
		JSONArray orderList = jObject.getJSONArray("orderList");
		for (int i = 0; i < orderList.length(); ++i) {
			JSONObject jRegister = orderList.getJSONObject(i);
			Registration registration = parseOrder(jRegister);
			orders.add(registration);
		}
	}

	public static Registration parseOrder(JSONObject jRegister)
			throws Exception {
		Registration register = new Registration();
		register.setOrderId(StringUtils.nullToEmpty(jRegister
				.optString("orderId")));

		// Without handleStr, the status stays at the value a new Registration starts with.
		if (jRegister.has("handleStr")) {
			register.setStatus(jRegister.getInt("handleStr"));
		}
		// Only codes 0, 2, 3 and 5 are labelled here. Code 5 gets a different label than in
		// OrderListResponse, and codes such as 1 or 4 leave the status text unset.
		switch (register.getStatus()) {
		case 0:
			register.setStatusText("挂号成功");
			break;
		case 2:
			register.setStatusText("失败");
			break;
		case 3:
			register.setStatusText("已取消");
			break;
		case 5:
			register.setStatusText("待支付");
			break;
		}

		register.setPatientName(StringUtils.nullToEmpty(jRegister
				.optString("patientName")));
		register.setPatientId(StringUtils.nullToEmpty(jRegister
				.optString("patientId")));
		register.setRegType(StringUtils.nullToEmpty(jRegister
				.optString("regType")));
		register.setDocId(StringUtils.nullToEmpty(jRegister.optString("docId")));
		register.setRegFee(StringUtils.nullToEmpty(jRegister
				.optString("regFeeYuan")));
		register.setDocName(StringUtils.nullToEmpty(jRegister
				.optString("docName")));
		register.setDeptName(StringUtils.nullToEmpty(jRegister
				.optString("deptName")));

		register.setOrderStatus(jRegister.optInt("orderStatus"));

		// using ms
		long ms = jRegister.getLong("opTime");
		register.setOpTime(DateUtils.formatDate(new Date(ms),
				"yyyy-MM-dd HH:mm:ss"));

		register.setCanCancel(jRegister.optInt("canCancel"));
		// A missing canAppeal or canEvalute makes getBoolean throw, while a missing canCancel just
		// reads as 0.
		register.setCanAppeal(jRegister.getBoolean("canAppeal"));
		register.setCanEvaluate(jRegister.getBoolean("canEvalute"));

		return register;
	}
}
