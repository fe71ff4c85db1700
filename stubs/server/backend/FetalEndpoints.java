/*
 * Stand-in for the app's backend (not the real server): the paths of fetal heart monitoring and device rental.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FetalEndpoints {

    /** Days of a full pregnancy, counted back from the due date. */
    private static final int FULL_TERM_DAYS = 280;

    private FetalEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/getDevelopments.htm", FetalEndpoints::getDevelopments);
        routes.put("/getMonitorDays.htm", FetalEndpoints::getMonitorDays);
        routes.put("/getNowDays.htm", FetalEndpoints::getNowDays);
        routes.put("/queryInfoByPatientId.htm", FetalEndpoints::queryInfoByPatientId);
        routes.put("/bindGravidaInfo.htm", FetalEndpoints::bindGravidaInfo);
        routes.put("/deletePatientGravida.htm", FetalEndpoints::deletePatientGravida);
        routes.put("/queryGravidaInfoById.htm", FetalEndpoints::queryGravidaInfoById);
        routes.put("/rent/queryGravidaPackage.htm", FetalEndpoints::queryGravidaPackage);
        routes.put("/uploadMonitor.htm", FetalEndpoints::uploadMonitor);
        routes.put("/uploadAudio.htm", FetalEndpoints::uploadAudio);
        routes.put("/getHosAgreement.htm", FetalEndpoints::getHosAgreement);
        routes.put("/getPayFee.htm", FetalEndpoints::getPayFee);
        routes.put("/prepareForPay.htm", FetalEndpoints::prepareForPay);
        routes.put("/getMonitorList.htm", FetalEndpoints::getMonitorList);
        routes.put("/getConsultMsgDetail.htm", FetalEndpoints::getConsultMsgDetail);
        routes.put("/rent/queryRentList.htm", FetalEndpoints::queryRentList);
        routes.put("/rent/queryChangeLog.htm", FetalEndpoints::queryChangeLog);
        routes.put("/rent/queryComboRent.htm", FetalEndpoints::queryComboRent);
        routes.put("/rent/queryHosRent.htm", FetalEndpoints::queryHosRent);
        routes.put("/rent/addRent.htm", FetalEndpoints::addRent);
        routes.put("/rent/prepareForPay.htm", FetalEndpoints::prepareRentPay);
    }

    /**
     * The fetal development of each pregnancy month created after timeStamp (yyyy-MM-dd HH:mm:ss;
     * createTime in epoch milliseconds), as MonthlyDataResponse reads them under "datas".
     */
    private static JSONObject getDevelopments(Call call) throws JSONException {
        long since;
        try {
            since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(call.param("timeStamp")).getTime();
        } catch (ParseException e) {
            since = Long.MIN_VALUE;
        }
        JSONArray developments = call.store.list("developments");
        JSONArray datas = new JSONArray();
        for (int i = 0; i < developments.length(); i++) {
            JSONObject development = developments.optJSONObject(i);
            if (development.optLong("createTime") > since) {
                datas.put(development);
            }
        }
        return Call.ok().put("datas", datas);
    }

    /** The days on which the gravida has monitoring records, as MonitorDaysResponse reads them. */
    private static JSONObject getMonitorDays(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray monitors = call.store.list("monitors");
        Set<String> days = new HashSet<>();
        for (int i = 0; i < monitors.length(); i++) {
            JSONObject monitor = monitors.optJSONObject(i);
            if (monitor.optString("gravidaId").equals(call.param("gravidaId"))) {
                days.add(monitor.optString("monitorTimeStr").split(" ")[0]);
            }
        }
        return Call.ok().put("monitorDays", String.valueOf(days.size()));
    }

    /** The days of pregnancy today for the due date gravidaPredicted (yyyy-MM-dd), as NowDaysResponse reads them. */
    private static JSONObject getNowDays(Call call) throws JSONException {
        try {
            return Call.ok().put("nowDays", nowDays(call.param("gravidaPredicted"), LocalDate.now()));
        } catch (RuntimeException e) {
            return Call.fail("0001", "预产期格式不正确");
        }
    }

    /** Days of pregnancy on that day for a yyyy-MM-dd due date, kept within 1..280. */
    private static int nowDays(String predicted, LocalDate day) {
        long left = ChronoUnit.DAYS.between(day, LocalDate.parse(predicted));
        return (int) Math.max(1, Math.min(FULL_TERM_DAYS, FULL_TERM_DAYS - left));
    }

    /** A gravida record as GravidaListResponse and GravidaResponse read it, with the days and weeks on that day. */
    private static JSONObject gravidaInfo(JSONObject gravida, LocalDate day) throws JSONException {
        JSONObject info = new JSONObject(gravida.toString());
        int days = nowDays(gravida.optString("gravidaPredicted"), day);
        return info.put("nowDays", days).put("gestationalWeeks", days / 7 + "周" + days % 7 + "天");
    }

    /** The gravidas bound to the token's user, as GravidaListResponse reads them under "GravidaList". */
    private static JSONObject queryInfoByPatientId(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray gravidas = call.store.list("gravidas");
        JSONArray list = new JSONArray();
        for (int i = 0; i < gravidas.length(); i++) {
            JSONObject gravida = gravidas.optJSONObject(i);
            if (userId.equals(gravida.optString("userId"))) {
                list.put(gravidaInfo(gravida, LocalDate.now()));
            }
        }
        return Call.ok().put("GravidaList", list);
    }

    /**
     * Binds the hospital's gravida record of gravidaName and gravidaMobile to the token's user,
     * once checkCode is the last code sent to that number.
     */
    private static JSONObject bindGravidaInfo(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject sent = call.store.find("smsCodes", "mobile", call.param("gravidaMobile"));
        if (sent == null || !sent.optString("code").equals(call.param("checkCode"))) {
            return Call.fail("0001", "验证码错误");
        }
        JSONArray gravidas = call.store.list("gravidas");
        for (int i = 0; i < gravidas.length(); i++) {
            JSONObject gravida = gravidas.optJSONObject(i);
            if (gravida.optString("gravidaName").equals(call.param("gravidaName"))
                    && gravida.optString("gravidaMobile").equals(call.param("gravidaMobile"))) {
                if (!gravida.optString("userId").isEmpty()) {
                    return Call.fail("0002", "该孕妇已被绑定");
                }
                gravida.put("userId", userId);
                sent.remove("code");
                return Call.ok();
            }
        }
        return Call.fail("0003", "未找到该孕妇的建档信息");
    }

    /** Unbinds the token's user's gravida gravidaId. */
    private static JSONObject deletePatientGravida(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject gravida = call.store.find("gravidas", "gravidaId", call.param("gravidaId"));
        if (gravida == null || !userId.equals(gravida.optString("userId"))) {
            return Call.fail("0001", "未绑定该孕妇");
        }
        gravida.put("userId", "");
        return Call.ok();
    }

    /** The gravida gravidaId (her consultation price too), as GravidaResponse reads it under "GravidaInfo". */
    private static JSONObject queryGravidaInfoById(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject gravida = call.store.find("gravidas", "gravidaId", call.param("gravidaId"));
        if (gravida == null) {
            return Call.fail("0001", "未找到孕妇信息");
        }
        return Call.ok().put("GravidaInfo", gravidaInfo(gravida, LocalDate.now()));
    }

    /** The gravida's running rent (rentStatus 2) with the monitor's equipment number, as RentRecordResponse reads it under "rent". */
    private static JSONObject queryGravidaPackage(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray rents = call.store.list("rents");
        for (int i = 0; i < rents.length(); i++) {
            JSONObject rent = rents.optJSONObject(i);
            if (rent.optString("gravidaId").equals(call.param("gravidaId")) && rent.optInt("rentStatus") == 2) {
                return Call.ok().put("rent", rent);
            }
        }
        return Call.fail("0001", "该孕妇没有租用中的设备");
    }

    /**
     * A recording's JSON ("file") with its length, time, device and the gravida's question: a new
     * monitoring record awaiting its audio (consultStatus "0", unpaid); the file kept in
     * "jsonData". Answers the record's monitorId, as ResultResponse reads it.
     */
    private static JSONObject uploadMonitor(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject gravida = call.store.find("gravidas", "gravidaId", call.param("gravidaId"));
        byte[] json = call.files.get("file");
        if (gravida == null || json == null || json.length == 0) {
            return Call.fail("0001", "监测数据不完整");
        }
        String monitorId = "M" + (1001 + call.store.list("monitors").length());
        int length = Integer.parseInt(call.param("monitorLength"));
        JSONObject monitor = new JSONObject(gravida.toString()).put("monitorId", monitorId).put("userId", userId)
                .put("monitorTimeStr", call.param("monitorTimeStr")).put("monitorLength", length)
                .put("monitorLengthStr", length / 60000 + "分钟").put("parseMonitorLength", "")
                .put("deviceId", call.param("deviceId")).put("consultStatus", "0")
                .put("consultContent", call.param("consultContent"))
                .put("consultDoctorId", call.param("consultDoctorId")).put("consultDoctorName", call.param("consultDoctorName"))
                .put("dataSign", call.param("dataSign")).put("jsonData", new String(json, java.nio.charset.StandardCharsets.UTF_8))
                .put("msgList", new JSONArray().put(new JSONObject().put("msgId", monitorId.substring(1) + "01").put("msgType", 0)
                        .put("content", call.param("consultContent")).put("msgTime", String.valueOf(System.currentTimeMillis()))));
        try {
            monitor.put("monitorTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(call.param("monitorTimeStr")).getTime()));
        } catch (ParseException e) {
            monitor.put("monitorTime", String.valueOf(System.currentTimeMillis()));
        }
        call.store.list("monitors").put(monitor);
        return Call.ok().put("monitorId", monitorId);
    }

    /**
     * The audio ("file") of monitorId, kept in "audioData" (base64): the record gets its pay
     * number; answers payNo and the prompt MonitorActivity shows before paying (PayResultResponse).
     */
    private static JSONObject uploadAudio(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject monitor = call.store.find("monitors", "monitorId", call.param("monitorId"));
        byte[] audio = call.files.get("file");
        if (monitor == null || audio == null) {
            return Call.fail("0001", "监测记录不存在");
        }
        String payNo = "PAY" + monitor.optString("monitorId").substring(1);
        monitor.put("audioData", java.util.Base64.getEncoder().encodeToString(audio)).put("audioSign", call.param("audioSign"))
                .put("payNo", payNo);
        return Call.ok().put("payNo", payNo)
                .put("promptInfo", "本次判读由" + monitor.optString("bindDoctorName") + "医生完成，费用¥"
                        + Integer.parseInt(monitor.optString("consultPrice")) / 100 + "，是否前往支付？");
    }

    /** The hospital's agreement texts of type Type, as HospitalInfoResponse2 reads them under "infoList". */
    private static JSONObject getHosAgreement(Call call) throws JSONException {
        JSONArray agreements = call.store.list("hosAgreements");
        JSONArray infoList = new JSONArray();
        for (int i = 0; i < agreements.length(); i++) {
            JSONObject agreement = agreements.optJSONObject(i);
            if (agreement.optString("hosId").equals(call.param("hosId")) && agreement.optString("dateType").equals(call.param("Type"))) {
                infoList.put(agreement);
            }
        }
        return Call.ok().put("infoList", infoList);
    }

    /** The fee in cents of the reading payNo, as PayFeeParser reads it. */
    private static JSONObject getPayFee(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject monitor = call.store.find("monitors", "payNo", call.param("payNo"));
        if (monitor == null) {
            return Call.fail("0001", "订单不存在");
        }
        return Call.ok().put("payFee", monitor.optString("consultPrice"));
    }

    /**
     * The pay order of payNo for payType 0 (Alipay: an order string) or 1 (WeChat: the request's
     * fields), as PayInfoResponse reads it; a reading paid already is refused.
     */
    private static JSONObject prepareForPay(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject monitor = call.store.find("monitors", "payNo", call.param("payNo"));
        if (monitor == null || !"0".equals(monitor.optString("consultStatus"))) {
            return Call.fail("0001", "订单不存在或已支付");
        }
        String payInfo = "1".equals(call.param("payType"))
                ? new JSONObject().put("appId", "YOUR_WX_APP_ID").put("partnerId", "1900000109")
                        .put("prepayId", "wx" + call.param("payNo")).put("nonceStr", "5K8264ILTKCH16CQ")
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("packageValue", "Sign=WXPay").put("sign", "C380BEC2BFD727A4B6845133519F3AD6").toString()
                : "out_trade_no=\"" + call.param("payNo") + "\"&total_fee=\"" + Integer.parseInt(monitor.optString("consultPrice")) / 100.0 + "\"";
        return Call.ok().put("payInfo", payInfo);
    }

    /**
     * The token's user's monitoring records, newest first, pageSize of them; direction 1 those
     * older than lastId, 2 those newer (all on a first load). ConsultPageResponse's fields, file
     * URLs as this server's.
     */
    private static JSONObject getMonitorList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray monitors = call.store.list("monitors");
        JSONArray consultList = new JSONArray();
        int size = call.param("pageSize").isEmpty() ? 10 : Integer.parseInt(call.param("pageSize"));
        String lastId = call.param("lastId");
        for (int i = monitors.length() - 1; i >= 0 && consultList.length() < size; i--) {
            JSONObject monitor = monitors.optJSONObject(i);
            String id = monitor.optString("monitorId");
            boolean inPage = lastId.isEmpty() || ("1".equals(call.param("direction")) ? id.compareTo(lastId) < 0 : id.compareTo(lastId) > 0);
            if (userId.equals(monitor.optString("userId")) && inPage) {
                JSONObject record = new JSONObject(monitor.toString());
                record.remove("jsonData");
                record.remove("audioData");
                record.put("dataFileUrl", call.url(record.optString("dataFileUrl")))
                        .put("audioFileUrl", call.url(record.optString("audioFileUrl")));
                // the pregnancy's days and weeks on the day it was recorded
                consultList.put(gravidaInfo(record, Instant.ofEpochMilli(record.optLong("monitorTime")).atZone(ZoneId.systemDefault()).toLocalDate()));
            }
        }
        return Call.ok().put("consultList", consultList);
    }

    /** The messages of monitorId (the question, the doctor's reading), as ConsultListResponse reads them. */
    private static JSONObject getConsultMsgDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject monitor = call.store.find("monitors", "monitorId", call.param("monitorId"));
        if (monitor == null || !userId.equals(monitor.optString("userId"))) {
            return Call.fail("0001", "监测记录不存在");
        }
        JSONArray consultList = new JSONArray();
        JSONArray messages = monitor.optJSONArray("msgList");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            consultList.put(new JSONObject(messages.getJSONObject(i).toString()).put("monitorId", monitor.optString("monitorId").substring(1)));
        }
        return Call.ok().put("consultList", consultList);
    }

    /**
     * The gravida's rents, newest first, pageSize of them: direction 2 those newer than lastId
     * (all for "0"), 1 those older; RentListResponse's fields.
     */
    private static JSONObject queryRentList(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray rents = call.store.list("rents");
        long lastId = Long.parseLong(call.param("lastId").isEmpty() ? "0" : call.param("lastId"));
        boolean older = "1".equals(call.param("direction"));
        int size = call.param("pageSize").isEmpty() ? 10 : Integer.parseInt(call.param("pageSize"));
        JSONArray rentList = new JSONArray();
        for (int i = rents.length() - 1; i >= 0 && rentList.length() < size; i--) {
            JSONObject rent = rents.optJSONObject(i);
            long id = rent.optLong("rentId");
            if (rent.optString("gravidaId").equals(call.param("gravidaId")) && (older ? id < lastId : id > lastId)) {
                rentList.put(rent);
            }
        }
        if (rentList.length() == 0 && lastId != 0) {
            return Call.fail("0014", "没有更多记录");
        }
        return Call.ok().put("rentList", rentList);
    }

    /** The monitor exchanges of rentId, as ChangeLogResponse reads them under "changeLog". */
    private static JSONObject queryChangeLog(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray logs = call.store.list("changeLogs");
        JSONArray changeLog = new JSONArray();
        for (int i = 0; i < logs.length(); i++) {
            if (logs.optJSONObject(i).optString("rentId").equals(call.param("rentId"))) {
                changeLog.put(logs.optJSONObject(i));
            }
        }
        return Call.ok().put("changeLog", changeLog);
    }

    /**
     * The hospital's rent packages, as ComboRentListResponse reads them under "comboRent", each
     * valid (startDate, endDate) for its days from the day after the user's rent there that may be
     * renewed (as addRent makes the renewal), else from today.
     */
    private static JSONObject queryComboRent(Call call) throws JSONException {
        JSONArray combos = call.store.list("comboRents");
        JSONArray rents = call.store.list("rents");
        LocalDate start = LocalDate.now();
        for (int i = 0; i < rents.length(); i++) {
            JSONObject rent = rents.optJSONObject(i);
            if (rent.optBoolean("allowRelet") && rent.optString("creator").equals(call.userId())
                    && rent.optString("hospitalId").equals(call.param("hospitalId"))) {
                start = renewalStart(rent);
            }
        }
        JSONArray comboRent = new JSONArray();
        for (int i = 0; i < combos.length(); i++) {
            JSONObject combo = combos.optJSONObject(i);
            if (combo.optString("hospitalId").equals(call.param("hospitalId"))) {
                comboRent.put(new JSONObject(combo.toString()).put("startDate", start.toString())
                        .put("endDate", start.plusDays(combo.optInt("rentSum") - 1).toString()));
            }
        }
        return Call.ok().put("comboRent", comboRent);
    }

    /** The hospital's lease agreement (a page of this server), as RentRuleResponse reads it under "hosRent". */
    private static JSONObject queryHosRent(Call call) throws JSONException {
        JSONObject hosRent = call.store.find("hosRents", "hospitalId", call.param("hospitalId"));
        if (hosRent == null) {
            return Call.fail("0001", "该医院未开通设备租赁");
        }
        return Call.ok().put("hosRent", new JSONObject().put("rentRule", call.url(hosRent.optString("rentRule"))));
    }

    /** The first day of a renewal of rent: the day after its end (yyyyMMdd). */
    private static LocalDate renewalStart(JSONObject rent) {
        return LocalDate.parse(rent.optString("endDate"), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusDays(1);
    }

    /**
     * A renewal of parentRentId with the package comboId: a new rent waiting to be paid and
     * opened (rentStatus 1) from the day after the parent's end for the package's days; answers
     * it as RentInfoResponse reads it under "rent" (numeric ids only).
     */
    private static JSONObject addRent(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject parent = call.store.find("rents", "rentId", call.param("parentRentId"));
        JSONObject combo = call.store.find("comboRents", "comboId", call.param("comboId"));
        if (parent == null || combo == null || !parent.optBoolean("allowRelet")) {
            return Call.fail("0001", "该租赁不能续租");
        }
        JSONArray rents = call.store.list("rents");
        long rentId = 0;
        for (int i = 0; i < rents.length(); i++) {
            rentId = Math.max(rentId, rents.optJSONObject(i).optLong("rentId"));
        }
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        LocalDate start = renewalStart(parent);
        String paid = String.valueOf(Integer.parseInt(call.param("paidRentAmount")) / 100);
        JSONObject rent = new JSONObject(parent.toString()).put("rentId", String.valueOf(rentId + 1))
                .put("comboId", call.param("comboId")).put("comboName", combo.optString("comboName"))
                .put("rentStatus", 1).put("allowRelet", false).put("parentRentId", call.param("parentRentId"))
                .put("startDate", start.format(day)).put("endDate", start.plusDays(combo.optInt("rentSum") - 1).format(day))
                .put("paidRentAmountYuan", paid).put("paidDepositAmount", call.param("paidDepositAmount"))
                .put("paidDepositAmountYuan", "0").put("orderTotalAmountYuan", paid).put("creator", userId)
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        rents.put(rent);
        return Call.ok().put("rent", new JSONObject().put("rentId", rentId + 1).put("hospitalId", rent.optString("hospitalId"))
                .put("equipmentNumber", rent.optString("equipmentNumber")).put("startDate", rent.optString("startDate"))
                .put("endDate", rent.optString("endDate")).put("paidRentAmountYuan", paid));
    }

    /**
     * The pay order of rentId for payType 0 (Alipay) or 1 (WeChat), as PayInfoResponse reads it;
     * "0" (nothing to pay) for a free one, which is opened at once; a rent not waiting is refused.
     */
    private static JSONObject prepareRentPay(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject rent = call.store.find("rents", "rentId", call.param("rentId"));
        if (rent == null || rent.optInt("rentStatus") != 1) {
            return Call.fail("0001", "订单不存在或已支付");
        }
        if (Float.parseFloat(rent.optString("paidRentAmountYuan")) == 0) {
            rent.put("rentStatus", 2);
            return Call.ok().put("payInfo", "0");
        }
        String payInfo = "1".equals(call.param("payType"))
                ? new JSONObject().put("appId", "YOUR_WX_APP_ID").put("partnerId", "1900000109")
                        .put("prepayId", "wxrent" + call.param("rentId")).put("nonceStr", "7HQ2LX0PV9W4MZ1A")
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("packageValue", "Sign=WXPay").put("sign", "9A0C3E5B7D1F2A4C6E8B0D2F4A6C8E0B").toString()
                : "out_trade_no=\"RENT" + call.param("rentId") + "\"&total_fee=\"" + rent.optString("paidRentAmountYuan") + "\"";
        return Call.ok().put("payInfo", payInfo);
    }
}
