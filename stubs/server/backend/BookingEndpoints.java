/*
 * Stand-in for the app's backend (not the real server): the paths of booking a registration number and payments.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BookingEndpoints {

    private static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] HALF_DAYS = {"上午", "下午", "", "晚上"};

    private BookingEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/queryCurScheme.htm", BookingEndpoints::queryCurScheme);
        routes.put("/security/querySchemeNumResource.htm", BookingEndpoints::querySchemeNumResource);
        routes.put("/security/lockNum.htm", BookingEndpoints::lockNum);
        routes.put("/queryOrderDetail.htm", BookingEndpoints::queryOrderDetail);
        routes.put("/security/toPay.htm", BookingEndpoints::toPay);
        routes.put("/security/confirmNoPayOrder.htm", BookingEndpoints::confirmNoPayOrder);
        routes.put("/security/cancelOrder.htm", BookingEndpoints::cancelOrder);
        routes.put("/security/getOrderList.htm", BookingEndpoints::getOrderList);
        routes.put("/payBackAndCloseOrder.htm", BookingEndpoints::payBackAndCloseOrder);
    }

    /** The day of a schedule: today plus its dayOffset. */
    private static LocalDate dayOf(JSONObject scheme) {
        return LocalDate.now().plusDays(scheme.optInt("dayOffset"));
    }

    /** The registration order that holds the number (any state but failed 2 and cancelled 3), or null. */
    private static JSONObject holder(Store store, String numId) {
        JSONArray orders = store.list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            int state = order.optInt("orderState");
            if (numId.equals(order.optString("numId")) && state != 2 && state != 3) {
                return order;
            }
        }
        return null;
    }

    private static boolean isFree(Store store, JSONObject number) {
        return !number.optBoolean("taken") && holder(store, number.optString("numId")) == null;
    }

    private static List<JSONObject> numbersOf(Store store, String schemeId) {
        List<JSONObject> numbers = new ArrayList<>();
        JSONArray all = store.list("numbers");
        for (int i = 0; i < all.length(); i++) {
            if (schemeId.equals(all.optJSONObject(i).optString("schemeId"))) {
                numbers.add(all.optJSONObject(i));
            }
        }
        return numbers;
    }

    /** The free numbers of a schedule. */
    static int freeNumbers(Store store, JSONObject scheme) {
        int free = 0;
        for (JSONObject number : numbersOf(store, scheme.optString("schemeId"))) {
            free += isFree(store, number) ? 1 : 0;
        }
        return free;
    }

    /**
     * The schedules of docId and regType from today on ("schemeList", SchemeScheduleResponse):
     * resDate, totalCount (its numbers) and orderedCount (those not free).
     */
    private static JSONObject queryCurScheme(Call call) throws JSONException {
        if (call.userId() == null && !call.param("tokenId").isEmpty()) {
            return Call.sessionInvalid();
        }
        JSONArray schemeList = new JSONArray();
        JSONArray schemes = call.store.list("schedules");
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            if (!scheme.optString("doctorId").equals(call.param("docId"))
                    || !scheme.optString("regType").equals(call.param("regType")) || scheme.optInt("dayOffset") < 0) {
                continue;
            }
            int total = numbersOf(call.store, scheme.optString("schemeId")).size();
            schemeList.put(new JSONObject().put("schemeId", scheme.optString("schemeId"))
                    .put("docId", scheme.optString("doctorId")).put("regType", scheme.optString("regType"))
                    .put("resDate", dayOf(scheme).toString()).put("resTimeSign", scheme.optInt("resTimeSign"))
                    .put("resTimeStr", scheme.optString("resTimeStr")).put("regFee", scheme.optInt("regFee"))
                    .put("schemeState", scheme.optInt("schemeState")).put("totalCount", total)
                    .put("orderedCount", total - freeNumbers(call.store, scheme)));
        }
        return Call.ok().put("schemeList", schemeList);
    }

    /** The free numbers of schemeId ("numResource", NumResourceListResponse). */
    private static JSONObject querySchemeNumResource(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject scheme = call.store.find("schedules", "schemeId", call.param("schemeId"));
        if (scheme == null) {
            return Call.fail("0001", "没有该排班");
        }
        JSONObject doctor = call.store.find("doctors", "userId", scheme.optString("doctorId"));
        JSONArray numResource = new JSONArray();
        for (JSONObject number : numbersOf(call.store, scheme.optString("schemeId"))) {
            if (isFree(call.store, number)) {
                numResource.put(new JSONObject().put("numId", number.optString("numId"))
                        .put("resDate", dayOf(scheme).toString()).put("hospitalId", doctor.optString("hospitalId"))
                        .put("resTimeSign", scheme.optInt("resTimeSign")).put("resNumber", number.optInt("resNumber"))
                        .put("resTime", number.optString("resTime")).put("resTimeStr", scheme.optString("resTimeStr"))
                        .put("weekDay", WEEK_DAYS[dayOf(scheme).getDayOfWeek().getValue() - 1]));
            }
        }
        return Call.ok().put("numResource", numResource);
    }

    /**
     * Takes numId for patientId: a new order to pay (state 5) holds the number, so the next
     * caller gets it no more. Answers "orderId" (OrderIdResponse) and the message the app shows.
     */
    private static JSONObject lockNum(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject patient = call.store.find("patients", "patientId", call.param("patientId"));
        if (patient == null || !userId.equals(patient.optString("userId"))) {
            return Call.fail("0001", "就诊人不存在");
        }
        JSONObject number = call.store.find("numbers", "numId", call.param("numId"));
        if (number == null || !isFree(call.store, number)) {
            return Call.fail("0002", "该号源已被预约，请选择其他号源");
        }
        JSONObject scheme = call.store.find("schedules", "schemeId", number.optString("schemeId"));
        JSONObject doctor = call.store.find("doctors", "userId", scheme.optString("doctorId"));
        String orderId = String.valueOf(6001 + call.store.list("orders").length());
        call.store.list("orders").put(new JSONObject().put("orderId", orderId)
                .put("regType", scheme.optString("regType")).put("userId", userId)
                .put("patientId", patient.optString("patientId")).put("numId", number.optString("numId"))
                .put("orderState", 5).put("regFee", String.format("%.2f", scheme.optInt("regFee") / 100.0))
                .put("cancelFlag", 1).put("opTime", System.currentTimeMillis()));
        if ("01".equals(scheme.optString("regType"))) {
            // a video consultation's order waits for its case and payment as state 6, not yet handled
            call.store.find("orders", "orderId", orderId).put("orderState", 6).put("handleState", "-1");
        }
        return Call.ok().put("msg", String.format("已为%s锁定%s医生%s%s第%d号，请在%s分钟内完成支付。", patient.optString("patientName"),
                doctor.optString("doctorName"), dayOf(scheme), HALF_DAYS[scheme.optInt("resTimeSign")],
                number.optInt("resNumber"), call.store.object("initInfo").optString("orderValidTime", "30")))
                .put("orderId", orderId);
    }

    /** The user's order of orderId, or null. */
    private static JSONObject orderOf(Call call, String userId, String orderId) {
        JSONObject order = call.store.find("orders", "orderId", orderId);
        return order != null && userId.equals(order.optString("userId")) ? order : null;
    }

    /** Date of birth (yyyy-MM-dd) as epoch milliseconds, "" when missing. */
    private static String birthMillis(String birth) {
        return birth.isEmpty() ? "" : String.valueOf(LocalDate.parse(birth).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    static int age(String birth) {
        return birth.isEmpty() ? 0 : java.time.Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
    }

    /**
     * An order with what its number, schedule, doctor and patient add (a video order its case's
     * files and studies), under every name the list and detail responses read
     * (RegisterOrderListResponse, both OrderListResponses, ConsultationDetail).
     */
    static JSONObject orderJson(Call call, JSONObject order) throws JSONException {
        JSONObject json = new JSONObject(order.toString());
        JSONObject number = call.store.find("numbers", "numId", order.optString("numId"));
        JSONObject scheme = number == null ? null : call.store.find("schedules", "schemeId", number.optString("schemeId"));
        JSONObject doctor = call.store.find("doctors", "userId",
                scheme != null ? scheme.optString("doctorId") : order.optString("doctorId"));
        JSONObject patient = call.store.find("patients", "patientId", order.optString("patientId"));
        if (doctor != null) {
            json.put("doctorId", doctor.optString("userId")).put("docId", doctor.optString("userId"))
                    .put("doctorName", doctor.optString("doctorName")).put("docName", doctor.optString("doctorName"))
                    .put("doctorTitle", doctor.optString("doctorTitle"))
                    .put("deptId", doctor.optString("deptId")).put("deptName", doctor.optString("deptName"))
                    .put("hospitalId", doctor.optString("hospitalId")).put("hospitalName", doctor.optString("hospitalName"));
        }
        if (patient != null) {
            json.put("patientName", patient.optString("patientName")).put("patientSex", patient.optInt("patientSex"))
                    .put("patientBirth", birthMillis(patient.optString("patientBirth")))
                    .put("patientAge", String.valueOf(age(patient.optString("patientBirth"))));
        }
        json.put("resTimeSign", order.optInt("resTimeSign"))
                .put("numResource", order.has("numResource") ? order.optJSONObject("numResource") : new JSONObject());
        if (scheme != null) {
            LocalDate day = dayOf(scheme);
            json.put("resTimeSign", scheme.optInt("resTimeSign"))
                    .put("resDate", day.format(DateTimeFormatter.BASIC_ISO_DATE) + number.optString("resTime").replace(":", ""))
                    .put("numResource", new JSONObject().put("resDate", day.toString())
                            .put("resTimeSign", scheme.optInt("resTimeSign")).put("resTime", number.optString("resTime"))
                            .put("numId", number.optString("numId")).put("resNumber", String.valueOf(number.optInt("resNumber"))))
                    .put("orderTime", day.toString());
        }
        VideoEndpoints.addCase(call, order, json);
        int state = order.optInt("orderState");
        boolean cancelable = order.optInt("cancelFlag") == 1 && (state == 0 || state == 5);
        return json.put("handleStr", state).put("orderStatus", state).put("regFeeYuan", order.optString("regFee"))
                .put("opTime", order.optLong("opTime")).put("canCancel", cancelable ? 1 : 0)
                .put("cancelFlag", cancelable ? 1 : 0).put("canAppeal", order.optBoolean("canAppeal"))
                .put("canEvalute", order.optBoolean("canEvalute"))
                // an order without its own handling and rating (a consultation) has them as its state says:
                // 8 answered (rated once it may be rated no more), 3 cancelled
                .put("hasRate", order.optInt("hasRate", state == 8 && !order.optBoolean("canEvalute") ? 1 : 0))
                .put("handleState", order.optString("handleState", state == 8 ? "2" : state == 3 ? "3" : "0"))
                .put("hasAppeal", order.optInt("hasAppeal"))
                .put("isExpired", "0");
    }

    /** The user's order of orderId under "consultation" (ConsultationDetail). */
    private static JSONObject queryOrderDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = orderOf(call, userId, call.param("orderId"));
        if (order == null) {
            return Call.fail("0001", "订单不存在");
        }
        JSONObject consultation = orderJson(call, order);
        consultation.put("opTime", String.valueOf(order.optLong("opTime")));
        return Call.ok().put("consultation", consultation);
    }

    /** An order to be paid: state 5 (a registration) or 6 (a consultation). */
    private static boolean toBePaid(JSONObject order) {
        return order != null && (order.optInt("orderState") == 5 || order.optInt("orderState") == 6);
    }

    /**
     * An order to pay (state 5 or 6, not free) gets the WeChat pay parameters (payType 1) or the
     * Alipay order string (payType 0) under "payInfo" (PayInfoResponse).
     */
    private static JSONObject toPay(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = orderOf(call, userId, call.param("orderId"));
        if (!toBePaid(order)) {
            return Call.fail("0001", "订单状态已改变，无法支付");
        }
        // The Alipay answer here is only out_trade_no and total_fee, with no app id, signature or
        // other fields that Alipay's order string carries, so the Alipay SDK cannot start a real
        // payment with it.
        if ("0".equals(call.param("payType"))) {
            return Call.ok().put("payInfo", "out_trade_no=" + order.optString("orderId") + "&total_fee=" + order.optString("regFee"));
        }
        if (!"1".equals(call.param("payType"))) {
            return Call.fail("0002", "不支持该支付方式");
        }
        // The prepay id is made up here from the order id and the clock, and the sign is the fixed
        // text STANDIN. In WeChat Pay, a prepay id comes from WeChat's unified order call and the
        // sign is computed with the merchant key, so the WeChat client cannot complete a payment
        // with these parameters.
        String prepayId = "wx" + order.optString("orderId") + System.currentTimeMillis();
        order.put("prepayId", prepayId);
        JSONObject payInfo = new JSONObject().put("appId", "YOUR_WECHAT_APP_ID").put("partnerId", "1900000109")
                .put("prepayId", prepayId).put("nonceStr", Long.toHexString(System.nanoTime()))
                .put("timeStamp", String.valueOf(Instant.now().getEpochSecond())).put("packageValue", "Sign=WXPay")
                .put("sign", "STANDIN");
        return Call.ok().put("payInfo", payInfo.toString());
    }

    /** A free order to pay (state 5 or 6, fee 0) is confirmed (state 0). */
    private static JSONObject confirmNoPayOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = orderOf(call, userId, call.param("orderId"));
        if (!toBePaid(order)) {
            return Call.fail("0001", "订单状态已改变");
        }
        if (Double.parseDouble(order.optString("regFee", "0")) != 0) {
            return Call.fail("0002", "该订单需要支付");
        }
        order.put("orderState", 0);
        return Call.ok();
    }

    /**
     * Cancels an order to pay or a paid one that may be cancelled (state 3): its number is free again.
     * The user's reason (refundMemo) is kept, and that the user cancelled it (ConsultEndpoints counts these).
     */
    private static JSONObject cancelOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = orderOf(call, userId, call.param("orderId"));
        JSONObject answer = close(order);
        if ("0000".equals(answer.optString("result"))) {
            order.put("refundMemo", call.param("refundMemo")).put("cancelledByUser", true);
        }
        return answer;
    }

    /** HospitalRegListActivity's cancel: as cancelOrder, the order named consultationId. */
    private static JSONObject payBackAndCloseOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        return close(orderOf(call, userId, call.param("consultationId")));
    }

    private static JSONObject close(JSONObject order) throws JSONException {
        if (order == null) {
            return Call.fail("0001", "订单不存在");
        }
        int state = order.optInt("orderState");
        if (order.optInt("cancelFlag") != 1 || (state != 0 && !toBePaid(order))) {
            return Call.fail("0003", "该订单不能取消");
        }
        order.put("orderState", 3).put("cancelFlag", 0);
        return Call.ok();
    }

    /**
     * The user's orders, newest first, under "orderList": filtered by regType, orderState,
     * orderId, patientName, a patient (userType 4: userId is a patient id) and submit dates
     * (startDate, endDate); a page of pageSize (else count, else 10) from the start for lastId 0,
     * after lastId for direction 1, before it for direction 2.
     */
    private static JSONObject getOrderList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        List<JSONObject> matches = new ArrayList<>();
        JSONArray orders = call.store.list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orderJson(call, orders.getJSONObject(i));
            String day = Instant.ofEpochMilli(order.optLong("opTime")).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (userId.equals(order.optString("userId")) && matches(call, "regType", order.optString("regType"))
                    && matches(call, "orderState", order.optString("orderState"))
                    && matches(call, "orderId", order.optString("orderId"))
                    && matches(call, "patientName", order.optString("patientName"))
                    && (!"4".equals(call.param("userType")) || call.param("userId").equals(order.optString("patientId")))
                    && (call.param("startDate").isEmpty() || day.compareTo(call.param("startDate")) >= 0)
                    && (call.param("endDate").isEmpty() || day.compareTo(call.param("endDate")) <= 0)) {
                matches.add(order);
            }
        }
        matches.sort((a, b) -> Long.compare(b.optLong("opTime"), a.optLong("opTime")));
        int at = -1;
        for (int i = 0; i < matches.size(); i++) {
            at = matches.get(i).optString("orderId").equals(call.param("lastId")) ? i : at;
        }
        int size = Math.max(0, Integer.parseInt("0" + call.param("pageSize")));
        size = size > 0 ? size : Math.max(0, Integer.parseInt("0" + call.param("count")));
        size = size > 0 ? size : 10;
        int from = at < 0 ? 0 : "2".equals(call.param("direction")) ? Math.max(0, at - size) : at + 1;
        int to = at >= 0 && "2".equals(call.param("direction")) ? at : Math.min(matches.size(), from + size);
        JSONArray orderList = new JSONArray();
        for (int i = from; i < to; i++) {
            orderList.put(matches.get(i));
        }
        return Call.ok().put("orderList", orderList);
    }

    private static boolean matches(Call call, String param, String value) {
        return call.param(param).isEmpty() || call.param(param).equals(value);
    }
}
