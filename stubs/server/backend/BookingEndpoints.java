/*
 * Stand-in for the app's backend (not the real server): the paths of work area 6, registration numbers, orders and payment (J28-J31).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BookingEndpoints {

    private BookingEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/getOrderList.htm", BookingEndpoints::getOrderList);
        routes.put("/security/toPay.htm", BookingEndpoints::toPay);
        routes.put("/security/confirmNoPayOrder.htm", BookingEndpoints::confirmNoPayOrder);
        routes.put("/security/cancelOrder.htm", BookingEndpoints::cancelOrder);
    }

    /**
     * Provisional (work area 10, image-text consultations): OrderSearchRequest's filters (regType,
     * orderState, startDate/endDate as yyyy-MM-dd, patientName) on the user's orders, newest first,
     * paged by lastId (direction 1: older than it, 2: newer) and pageSize; OrderListResponse's
     * fields under "orderList".
     */
    private static JSONObject getOrderList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray orders = call.store.list("orders");
        List<JSONObject> found = new ArrayList<>();
        long lastId = call.param("lastId").matches("\\d+") ? Long.parseLong(call.param("lastId")) : 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            String day = Instant.ofEpochMilli(order.optLong("opTime")).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate().toString();
            long id = order.optLong("orderId");
            if (userId.equals(order.optString("userId"))
                    && matches(call, "regType", order.optString("regType"))
                    && matches(call, "orderState", order.optString("orderStatus"))
                    && matches(call, "patientName", order.optString("patientName"))
                    && (call.param("startDate").isEmpty() || day.compareTo(call.param("startDate")) >= 0)
                    && (call.param("endDate").isEmpty() || day.compareTo(call.param("endDate")) <= 0)
                    && (lastId == 0 || ("2".equals(call.param("direction")) ? id > lastId : id < lastId))) {
                found.add(order);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("orderId"), a.optLong("orderId")));
        int pageSize = call.param("pageSize").matches("[1-9]\\d*") ? Integer.parseInt(call.param("pageSize")) : found.size();
        JSONArray orderList = new JSONArray();
        for (JSONObject order : found.subList(0, Math.min(pageSize, found.size()))) {
            orderList.put(new JSONObject().put("orderId", order.optString("orderId"))
                    .put("handleStr", order.optString("orderStatus"))
                    .put("orderStatus", order.optString("orderStatus"))
                    .put("patientId", order.optString("patientId"))
                    .put("patientName", order.optString("patientName"))
                    .put("regType", order.optString("regType"))
                    .put("docId", order.optString("docId"))
                    .put("docName", order.optString("docName"))
                    .put("deptName", order.optString("deptName"))
                    .put("regFeeYuan", order.optString("regFeeYuan"))
                    .put("opTime", order.optLong("opTime"))
                    .put("canCancel", "6".equals(order.optString("orderStatus")) ? 1 : 0)
                    .put("canAppeal", order.optBoolean("canAppeal"))
                    .put("canEvalute", order.optBoolean("canEvalute")));
        }
        return Call.ok().put("orderList", orderList);
    }

    private static boolean matches(Call call, String name, String value) {
        String wanted = ConsultEndpoints.value(call, name);
        return wanted.isEmpty() || wanted.equals(value);
    }

    /**
     * Provisional (work area 10): VersionPayParams' orderId and payType (0 Alipay, 1 WeChat) of an
     * unpaid order with a fee; PayInfoResponse's payInfo for the pay SDK (the stand-ins answer
     * unpaid, so the order stays unpaid).
     */
    private static JSONObject toPay(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = ConsultEndpoints.order(call, userId, call.param("orderId"));
        if (order == null || !"6".equals(order.optString("orderStatus"))) {
            return Call.fail("0001", "订单不是待支付状态");
        }
        String orderId = order.optString("orderId");
        String payInfo = "1".equals(call.param("payType"))
                ? new JSONObject().put("appId", "wx0000000000000000").put("partnerId", "1900000109")
                        .put("prepayId", "wx" + orderId).put("nonceStr", "n" + orderId)
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("packageValue", "Sign=WXPay").put("sign", "stand-in").toString()
                : "out_trade_no=" + orderId + "&total_fee=" + order.optString("regFeeYuan") + "&subject=图文咨询";
        return Call.ok().put("payInfo", payInfo);
    }

    /** Provisional (work area 10): OrderParams' orderId of an unpaid free order, which then waits for the doctor (state 0). */
    private static JSONObject confirmNoPayOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = ConsultEndpoints.order(call, userId, call.param("orderId"));
        if (order == null || !"6".equals(order.optString("orderStatus"))) {
            return Call.fail("0001", "订单不是待支付状态");
        }
        if (Double.parseDouble(order.optString("regFee", "0")) != 0) {
            return Call.fail("0001", "该订单需要支付");
        }
        order.put("orderStatus", "0");
        return Call.ok();
    }

    /**
     * Provisional (work area 10): RefundRequest's orderId and refundMemo; an unpaid or free order
     * is cancelled (state 3), a paid one waiting for the doctor refunded (state 101).
     */
    private static JSONObject cancelOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = ConsultEndpoints.order(call, userId, call.param("orderId"));
        String state = order == null ? "" : order.optString("orderStatus");
        if (!"6".equals(state) && !"0".equals(state)) {
            return Call.fail("0001", "该订单不能取消");
        }
        if (ConsultEndpoints.value(call, "refundMemo").isEmpty()) {
            return Call.fail("0001", "请选择取消原因");
        }
        boolean paid = "0".equals(state) && Double.parseDouble(order.optString("regFee", "0")) != 0;
        order.put("orderStatus", paid ? "101" : "3").put("hasRefund", paid ? 1 : 0)
                .put("refundMemo", ConsultEndpoints.value(call, "refundMemo")).put("cancelledByUser", true);
        return Call.ok();
    }
}
