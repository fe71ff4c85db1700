/*
 * Stand-in for the app's backend (not the real server): the paths of work area 12, fetal heart monitoring and device rental (J59-J68).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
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
            return Call.ok().put("nowDays", nowDays(call.param("gravidaPredicted")));
        } catch (RuntimeException e) {
            return Call.fail("0001", "预产期格式不正确");
        }
    }

    /** Days of pregnancy today for a yyyy-MM-dd due date, kept within 1..280. */
    private static int nowDays(String predicted) {
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(predicted));
        return (int) Math.max(1, Math.min(FULL_TERM_DAYS, FULL_TERM_DAYS - left));
    }

    /** A gravida record as GravidaListResponse and GravidaResponse read it, with today's days and weeks. */
    private static JSONObject gravidaInfo(JSONObject gravida) throws JSONException {
        JSONObject info = new JSONObject(gravida.toString());
        int days = nowDays(gravida.optString("gravidaPredicted"));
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
                list.put(gravidaInfo(gravida));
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
        return Call.ok().put("GravidaInfo", gravidaInfo(gravida));
    }

    /** The gravida's running rent (rentStatus 1) with the monitor's equipment number, as RentRecordResponse reads it under "rent". */
    private static JSONObject queryGravidaPackage(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray rents = call.store.list("rents");
        for (int i = 0; i < rents.length(); i++) {
            JSONObject rent = rents.optJSONObject(i);
            if (rent.optString("gravidaId").equals(call.param("gravidaId")) && rent.optInt("rentStatus") == 1) {
                return Call.ok().put("rent", rent);
            }
        }
        return Call.fail("0001", "该孕妇没有租用中的设备");
    }
}
