/*
 * Converts the "orderList" array into Order objects, reformatting the reservation date and copying
 * ids, names, fee and state fields. parseData resets the list after the base parsing step, then
 * reads each element in turn. A missing integer field or a malformed date aborts the whole parse,
 * leaving only the orders added before it.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.Order;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListResponse extends CheckedResponse {
	private ArrayList<Order> orders;

	public ArrayList<Order> getOrders() {
		if (orders == null) {
			orders = new ArrayList<Order>();
		}
		return orders;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);
		orders = new ArrayList<Order>();
		JSONArray orderList = data.getJSONArray("orderList");
		for (int i=0; i<orderList.length(); i++) {
			JSONObject info = orderList.getJSONObject(i);
			Order order = new Order();
			
			order.setPatientId(StringUtils.nullToEmpty(info.optString("patientId")));//就诊者ID
			order.setPatientName(StringUtils.nullToEmpty(info.optString("patientName")));//就诊者名称
			order.setOrderId(StringUtils.nullToEmpty(info.optString("orderId")));//预约记录ID
			
			String resDateStr = StringUtils.nullToEmpty(StringUtils.nullToEmpty(info.optString("resDate")));//预约就诊日期 0123-45-67 89:10 yyyyMMddHHmm
			// A blank date is stored as an empty string instead of being sliced.
			if(StringUtils.isBlank(resDateStr)){
				order.setResDate("");
			} else {
				// Rebuilds yyyyMMddHHmm as "yyyy-MM-dd HH:mm": "201503071430" becomes "2015-03-07
				// 14:30". Characters after the twelfth are dropped, and a non-blank value shorter
				// than twelve characters makes substring throw.
				order.setResDate(resDateStr.substring(0, 4)+"-"+resDateStr.substring(4, 6)+"-"+resDateStr.substring(6, 8)+" "+resDateStr.substring(8, 10)+":"+resDateStr.substring(10, 12));
			}
			order.setRegFee(StringUtils.nullToEmpty(info.optString("regFee")));//预约挂号费用
			// orderState, resTimeSign and cancelFlag use getInt, so every order must carry them as
			// integers or the parse throws.
			order.setOrderState(info.getInt("orderState"));//预约状态
			order.setResTimeSign(info.getInt("resTimeSign"));//预约时段
			order.setDocId(StringUtils.nullToEmpty(info.optString("docId")));//预约医生ID
			order.setDocName(StringUtils.nullToEmpty(info.optString("docName")));//预约医生姓名
			order.setCancelFlag(info.getInt("cancelFlag"));//预约是否允许取消
			order.setHospitalId(StringUtils.nullToEmpty(info.optString("hospitalId")));//所属医院ID
			order.setHospitalName(StringUtils.nullToEmpty(info.optString("hospitalName")));//所属医院名称
			order.setDeptId(StringUtils.nullToEmpty(info.optString("deptId")));//所属科室ID
			order.setDeptName(StringUtils.nullToEmpty(info.optString("deptName")));//所属科室名称
			order.setPatientName(StringUtils.nullToEmpty(info.optString("patientName")));//就诊人名称
			order.setHandleState(StringUtils.nullToEmpty(info.optString("handleState")));//处理状态
			// optInt gives 0 when the key is absent or not numeric, so a missing rating or appeal
			// flag reads as 0.
			order.setHasRate(info.optInt("hasRate"));//是否评价
			order.setHasAppeal(info.optInt("hasAppeal"));//是否申诉
			// Set only when the key is present; otherwise the Order keeps whatever value it starts
			// with.
			if(info.has("addNumDateStr")){
				order.setAddNumDateStr(StringUtils.nullToEmpty(info.optString("addNumDateStr")));//就诊时间显示
			}
			if(info.has("timeFlag")){
				order.setTimeFlag(StringUtils.nullToEmpty(info.optString("timeFlag")));//就诊时段显示
			}
			// isExpired is kept as a string, empty when the key is absent.
			order.setIsExpired(StringUtils.nullToEmpty(info.optString("isExpired")));
			orders.add(order);
		}
	}
}
