/*
 * Stand-in for the app's backend (not the real server): the paths of work area 6, registration numbers, orders and payment (J28-J31).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BookingEndpoints {

    private BookingEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/queryCurScheme.htm", BookingEndpoints::queryCurScheme);
        routes.put("/security/querySchemeNumResource.htm", BookingEndpoints::querySchemeNumResource);
        routes.put("/security/lockNum.htm", BookingEndpoints::lockNum);
        routes.put("/queryOrderDetail.htm", BookingEndpoints::queryOrderDetail);
        routes.put("/security/getOrderList.htm", BookingEndpoints::getOrderList);
        routes.put("/payBackAndCloseOrder.htm", BookingEndpoints::payBackAndCloseOrder);
    }

    /** The date of a scheme: dayOffset days from today. */
    private static String resDate(JSONObject scheme) {
        return LocalDate.now().plusDays(scheme.optInt("dayOffset")).toString();
    }

    /** The numbers of a scheme, all or only the free ones. */
    private static List<JSONObject> numbers(Store store, String schemeId, boolean freeOnly) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray numbers = store.list("numbers");
        for (int i = 0; i < numbers.length(); i++) {
            JSONObject number = numbers.optJSONObject(i);
            if (schemeId.equals(number.optString("schemeId")) && (!freeOnly || number.optInt("taken") == 0)) {
                result.add(number);
            }
        }
        return result;
    }

    /** Provisional. RegistrationRequest (regType, docId): the doctor's schemes of that type, as SchemeScheduleResponse reads them. */
    private static JSONObject queryCurScheme(Call call) throws JSONException {
        if (call.userId() == null && !call.param("tokenId").isEmpty()) {
            return Call.sessionInvalid();
        }
        JSONArray schemeList = new JSONArray();
        JSONArray schemes = call.store.list("schemes");
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject scheme = schemes.optJSONObject(i);
            if (scheme.optString("docId").equals(call.param("docId"))
                    && scheme.optString("regType").equals(call.param("regType"))) {
                String schemeId = scheme.optString("schemeId");
                schemeList.put(new JSONObject(scheme.toString()).put("resDate", resDate(scheme))
                        .put("totalCount", numbers(call.store, schemeId, false).size())
                        .put("orderedCount", numbers(call.store, schemeId, false).size()
                                - numbers(call.store, schemeId, true).size()));
            }
        }
        return Call.ok().put("schemeList", schemeList);
    }

    /** Provisional. SchemeRequest (schemeId): its free numbers, as NumResourceListResponse reads them. */
    private static JSONObject querySchemeNumResource(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject scheme = call.store.find("schemes", "schemeId", call.param("schemeId"));
        if (scheme == null) {
            return Call.fail("0001", "排班不存在");
        }
        JSONArray numResource = new JSONArray();
        for (JSONObject number : numbers(call.store, scheme.optString("schemeId"), true)) {
            numResource.put(new JSONObject(number.toString()).put("resDate", resDate(scheme))
                    .put("hospitalId", scheme.optString("hospitalId"))
                    .put("resTimeSign", scheme.optInt("resTimeSign"))
                    .put("weekDay", LocalDate.parse(resDate(scheme)).getDayOfWeek().getValue()));
        }
        return Call.ok().put("numResource", numResource);
    }

    /**
     * Provisional. ChannelParams (numId, doctorId, patientId): takes the number and creates the
     * user's order for it, of the scheme's type, waiting for payment.
     */
    private static JSONObject lockNum(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject number = call.store.find("numbers", "numId", call.param("numId"));
        JSONObject patient = call.store.find("patients", "patientId", call.param("patientId"));
        if (number == null || patient == null || !userId.equals(patient.optString("userId"))) {
            return Call.fail("0001", "号源或就诊人不存在");
        }
        if (number.optInt("taken") != 0) {
            return Call.fail("0002", "该号源已被预约，请重新选择");
        }
        JSONObject scheme = call.store.find("schemes", "schemeId", number.optString("schemeId"));
        String orderId = "VO" + (2001 + call.store.list("orders").length());
        number.put("taken", 1);
        call.store.list("orders").put(new JSONObject().put("orderId", orderId).put("userId", userId)
                .put("regType", scheme.optString("regType")).put("patientId", patient.optString("patientId"))
                .put("doctorId", scheme.optString("docId")).put("numId", number.optString("numId"))
                .put("resDate", resDate(scheme)).put("resTimeSign", scheme.optInt("resTimeSign"))
                .put("resTime", number.optString("resTime")).put("resNumber", number.optString("resNumber"))
                .put("regFee", String.format("%.2f", scheme.optDouble("regFee")))
                .put("opTime", String.valueOf(System.currentTimeMillis())).put("orderTime", resDate(scheme))
                .put("suit", "").put("orderState", 6).put("handleState", "-1").put("handleContent", "")
                .put("cancelFlag", 1).put("hasRate", 0).put("hasAppeal", 0).put("isExpired", "0")
                .put("files", new JSONArray()));
        return Call.ok().put("orderId", orderId).put("msg", "锁号成功");
    }

    /** Age in whole years from a yyyy-MM-dd birth date. */
    static int age(String birth) {
        try {
            LocalDate born = LocalDate.parse(birth);
            return java.time.Period.between(born, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An order with its patient, doctor, number and files, as ConsultationDetail reads it under "consultation". */
    static JSONObject consultation(Call call, JSONObject order) throws JSONException {
        JSONObject patient = call.store.find("patients", "patientId", order.optString("patientId"));
        JSONObject doctor = call.store.find("doctors", "userId", order.optString("doctorId"));
        JSONObject c = new JSONObject(order.toString());
        c.remove("files");
        c.put("patientName", patient.optString("patientName")).put("patientSex", patient.optInt("patientSex"))
                .put("patientAge", String.valueOf(age(patient.optString("patientBirth"))))
                .put("patientBirth", "")
                .put("doctorName", doctor == null ? "" : doctor.optString("doctorName"))
                .put("deptName", doctor == null ? "" : doctor.optString("deptName"))
                .put("doctorTitle", doctor == null ? "" : doctor.optString("doctorTitle"))
                .put("hospitalId", doctor == null ? "" : doctor.optString("hospitalId"))
                .put("hospitalName", doctor == null ? "" : doctor.optString("hospitalName"))
                .put("numResource", new JSONObject().put("resDate", order.optString("resDate"))
                        .put("resTimeSign", order.optInt("resTimeSign")).put("resTime", order.optString("resTime"))
                        .put("numId", order.optString("numId")).put("resNumber", order.optString("resNumber")));
        JSONArray fileList = new JSONArray();
        JSONArray files = order.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = call.store.find("attachments", "fileId", files.optString(i));
            if (file != null) {
                fileList.put(new JSONObject().put("fileId", file.optString("fileId"))
                        .put("checkType", file.optString("checkType"))
                        .put("checkTime", file.optString("checkTime")).put("fileName", file.optString("fileName"))
                        .put("filePath", call.url(file.optString("filePath"))).put("fileType", file.optString("fileType")));
            }
        }
        c.put("patientConsultationFileList", fileList);
        JSONArray studyList = new JSONArray();
        JSONArray studies = order.optJSONArray("studies");
        for (int i = 0; studies != null && i < studies.length(); i++) {
            JSONObject study = call.store.find("studies", "studyId", studies.optString(i));
            if (study != null) {
                studyList.put(new JSONObject().put("accessNumber", study.optString("accessionNumber"))
                        .put("hospitalId", study.optString("hospitalId")).put("localStudyId", study.optString("studyId"))
                        .put("studyModality", study.optString("modality")).put("patientHosId", study.optString("patientHosId"))
                        .put("remoteStudyId", study.optString("studyId")).put("studyDate", study.optString("studyDate"))
                        .put("studyPatientName", study.optString("patientRealName")).put("studyUid", study.optString("studyUID")));
            }
        }
        c.remove("studies");
        c.put("studyList", studyList);
        return c;
    }

    /** Provisional. OrderIdParams (orderId): one of the user's orders. */
    private static JSONObject queryOrderDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = call.store.find("orders", "orderId", call.param("orderId"));
        if (order == null || !userId.equals(order.optString("userId"))) {
            return Call.fail("0001", "订单不存在");
        }
        return Call.ok().put("consultation", consultation(call, order));
    }

    /**
     * Provisional. UserInfoRequest: the user's orders of regType, of orderState when sent, newest
     * (opTime) first, count after lastId (direction 1) or before it (direction 2; "0" is the start).
     */
    private static JSONObject getOrderList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        List<JSONObject> matching = new ArrayList<>();
        JSONArray orders = call.store.list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (userId.equals(order.optString("userId")) && order.optString("regType").equals(call.param("regType"))
                    && (call.param("orderState").isEmpty() || call.param("orderState").equals(order.optString("orderState")))) {
                matching.add(order);
            }
        }
        matching.sort((a, b) -> Long.compare(Long.parseLong(b.optString("opTime")), Long.parseLong(a.optString("opTime"))));
        int from = 0;
        int to = matching.size();
        for (int i = 0; i < matching.size(); i++) {
            if (matching.get(i).optString("orderId").equals(call.param("lastId"))) {
                if ("1".equals(call.param("direction"))) {
                    from = i + 1;
                } else {
                    to = i;
                }
            }
        }
        int count = call.param("count").isEmpty() ? 10 : Integer.parseInt(call.param("count"));
        JSONArray orderList = new JSONArray();
        for (int i = from; i < to && orderList.length() < count; i++) {
            JSONObject order = matching.get(i);
            JSONObject c = consultation(call, order);
            orderList.put(new JSONObject().put("orderId", order.optString("orderId"))
                    .put("patientId", order.optString("patientId")).put("patientName", c.optString("patientName"))
                    .put("resDate", listDate(order))
                    .put("regFee", order.optString("regFee")).put("orderState", order.optInt("orderState"))
                    .put("resTimeSign", order.optInt("resTimeSign")).put("docId", order.optString("doctorId"))
                    .put("docName", c.optString("doctorName")).put("cancelFlag", order.optInt("cancelFlag"))
                    .put("hospitalId", c.optString("hospitalId")).put("hospitalName", c.optString("hospitalName"))
                    .put("deptName", c.optString("deptName")).put("handleState", order.optString("handleState"))
                    .put("hasRate", order.optInt("hasRate")).put("hasAppeal", order.optInt("hasAppeal"))
                    .put("isExpired", order.optString("isExpired"))
                    .put("timeFlag", String.valueOf(order.optInt("resTimeSign"))));
        }
        return Call.ok().put("orderList", orderList);
    }

    /** The visit as OrderListResponse reads resDate: yyyyMMddHHmm. */
    private static String listDate(JSONObject order) {
        String time = order.optString("resTime").replace(":", "");
        return order.optString("resDate").replace("-", "") + (time.length() == 4 ? time : "0000");
    }

    /** Provisional. ConsultationRequest (consultationId): refunds a paid order and closes it. */
    private static JSONObject payBackAndCloseOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = call.store.find("orders", "orderId", call.param("consultationId"));
        if (order == null || !userId.equals(order.optString("userId"))) {
            return Call.fail("0001", "订单不存在");
        }
        if (order.optInt("orderState") != 0 && order.optInt("orderState") != 5) {
            return Call.fail("0001", "该订单不能退款");
        }
        order.put("orderState", 101).put("handleState", "3").put("cancelFlag", 0);
        JSONObject number = call.store.find("numbers", "numId", order.optString("numId"));
        if (number != null) {
            number.put("taken", 0);
        }
        return Call.ok();
    }
}
