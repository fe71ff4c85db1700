/*
 * Parses the orderList array into Registration objects through the static parseOrder, which also
 * sets a display label for each status code. The field list is replaced before the loop, so a
 * malformed entry throws and leaves the list holding only the orders parsed before it.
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

public class OrderListResponse extends CheckedResponse {

	private ArrayList<Registration> orders = new ArrayList<Registration>();

	public ArrayList<Registration> getOrders() {
		return orders;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);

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

		// When handleStr is absent, the status keeps the value a new Registration starts with, and
		// the switch below labels it from that value.
		if (jRegister.has("handleStr")) {
			register.setStatus(jRegister.getInt("handleStr"));
		}
		// Only codes 0 to 8 and 101 get a label. Any other code leaves the status text unset.
		switch (register.getStatus()) {
		case 0:
			register.setStatusText("待接单");
			break;
		case 1:
			register.setStatusText("取消中");
			break;
		case 2:
			register.setStatusText("失败");
			break;
		case 3:
			register.setStatusText("已取消");
			break;
		case 4:
			register.setStatusText("停诊取消");
			break;
		case 5:
			register.setStatusText("已预约");
			break;
		case 6:
			register.setStatusText("待支付");
			break;
		case 7:
			register.setStatusText("待回复");
			break;
		case 8:
			register.setStatusText("已完成");
			break;

		case 101:
			register.setStatusText("已退款");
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

		// canCancel reads as 0 when absent. canAppeal and canEvalute use getBoolean, so each must
		// be present as a boolean or a "true"/"false" string, or the order fails.
		register.setCanCancel(jRegister.optInt("canCancel"));
		register.setCanAppeal(jRegister.getBoolean("canAppeal"));
		register.setCanEvaluate(jRegister.getBoolean("canEvalute"));

		return register;
	}
}
