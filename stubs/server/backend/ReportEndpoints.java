/*
 * Stand-in for the app's backend (not the real server): the paths of hospital report lookup.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The report types, query rows and prices a hospital offers (reportTypes, reportParams,
 * reportPrices), the hospital reports found by a query (hospitalReports: each with the query
 * keys, its pay and save state and its detail in the form the type's detail screen reads), the
 * payments asked for (reportPayments); saved reports go to the user's cloud ("diskData").
 */
final class ReportEndpoints {

    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private ReportEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/bm/queryTypeByHos.htm", ReportEndpoints::queryTypeByHos);
        routes.put("/bm/queryPrices.htm", ReportEndpoints::queryPrices);
        routes.put("/bm/querySearchParam.htm", ReportEndpoints::querySearchParam);
        routes.put("/bm/queryConResults.htm", ReportEndpoints::queryConResults);
        routes.put("/bm/queryDetail.htm", ReportEndpoints::queryDetail);
        routes.put("/security/saveConResult.htm", ReportEndpoints::saveConResult);
        routes.put("/bm/getPayNo.htm", ReportEndpoints::getPayNo);
        routes.put("/bm/queryHospital.htm", ReportEndpoints::queryHospital);
    }

    /** The records of a collection whose hosId (and reportType, when given) match the call's. */
    private static JSONArray ofHospital(Call call, String collection, boolean byType) throws JSONException {
        JSONArray list = call.store.list(collection);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.getJSONObject(i);
            if (record.optString("hosId").equals(call.param("hosId"))
                    && (!byType || record.optString("reportType").equals(call.param("reportType")))) {
                answer.put(record);
            }
        }
        return answer;
    }

    /** hosId: the report kinds the hospital offers, as ReportTypeListResponse reads "typeList". */
    private static JSONObject queryTypeByHos(Call call) throws JSONException {
        JSONArray types = ofHospital(call, "reportTypes", false);
        if (types.length() == 0) {
            return Call.fail("0001", "该医院暂未开通报告查询");
        }
        return Call.ok().put("typeList", types);
    }

    /** hosId and reportType: the fee (in fen) of each examination type, as PriceListResponse reads "prices". */
    private static JSONObject queryPrices(Call call) throws JSONException {
        return Call.ok().put("prices", ofHospital(call, "reportPrices", true));
    }

    /** hosId and reportType: the rows of the query form, as ReportParamListResponse reads "params". */
    private static JSONObject querySearchParam(Call call) throws JSONException {
        JSONArray params = ofHospital(call, "reportParams", true);
        if (params.length() == 0) {
            return Call.fail("0001", "该报告类型暂无查询条件");
        }
        return Call.ok().put("params", params);
    }

    /** The report's result time: daysAgo days before today at its resultTime, in epoch milliseconds. */
    private static long resultMillis(JSONObject report) {
        String[] time = report.optString("resultTime", "09:00").split(":");
        return LocalDate.now().minusDays(report.optInt("daysAgo"))
                .atTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The fee (in fen) of the report: its examination type's price, else its report type's. */
    private static int fee(Store store, JSONObject report) {
        JSONArray prices = store.list("reportPrices");
        int byType = 0;
        for (int i = 0; i < prices.length(); i++) {
            JSONObject price = prices.optJSONObject(i);
            if (!price.optString("hosId").equals(report.optString("hosId"))) {
                continue;
            }
            if (price.optString("examinType").equals(report.optString("examinType"))) {
                return price.optInt("fee");
            } else if (price.optString("examinType").equals(report.optString("reportType"))) {
                byType = price.optInt("fee");
            }
        }
        return byType;
    }

    /**
     * hosId, reportType, each query row's keyword with what the user entered (a blank row matches
     * every report) and, when the report type has a time range, startDateStr and endDateStr
     * (yyyyMMdd): the matching reports, as ConsultationResultListResponse reads "conResults".
     */
    private static JSONObject queryConResults(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray rows = ofHospital(call, "reportParams", true);
        JSONArray reports = ofHospital(call, "hospitalReports", true);
        JSONArray results = new JSONArray();
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            boolean match = true;
            for (int r = 0; r < rows.length(); r++) {
                String key = rows.getJSONObject(r).optString("keyword");
                String value = call.param(key).trim();
                match &= value.isEmpty() || value.equals(report.optString(key));
            }
            String day = LocalDate.now().minusDays(report.optInt("daysAgo")).format(COMPACT);
            match &= call.param("startDateStr").isEmpty() || day.compareTo(call.param("startDateStr")) >= 0;
            match &= call.param("endDateStr").isEmpty() || day.compareTo(call.param("endDateStr")) <= 0;
            if (match) {
                results.put(new JSONObject()
                        .put("hosId", report.optString("hosId"))
                        .put("reportType", report.optString("reportType"))
                        .put("searchId", report.optString("searchId"))
                        .put("studyPk", report.optString("studyPk"))
                        .put("patientName", report.optString("patientName"))
                        .put("patientSex", report.optString("patientSex"))
                        .put("examinType", report.optString("examinType"))
                        .put("resultTitle", report.optString("resultTitle"))
                        .put("resultDate", String.valueOf(resultMillis(report)))
                        .put("hasPay", report.optString("hasPay"))
                        .put("hasSave", report.optString("hasSave")));
            }
        }
        return Call.ok().put("conResults", results);
    }

    /** The report of the call's searchId (of its hosId when one is sent), or null. */
    private static JSONObject report(Call call) throws JSONException {
        JSONArray reports = call.store.list("hospitalReports");
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            if (report.optString("searchId").equals(call.param("searchId"))
                    && (call.param("hosId").isEmpty() || report.optString("hosId").equals(call.param("hosId")))) {
                return report;
            }
        }
        return null;
    }

    /**
     * hosId, reportType and searchId: the report's "detail" (ReportDetailResponse for RIS,
     * StudyDetailResponse for LIS, MedicalRecordResponse for ZYCOURSE), with its save state; a
     * report with a fee that is not paid yet stays locked.
     */
    private static JSONObject queryDetail(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject report = report(call);
        if (report == null) {
            return savedDetail(call);
        }
        if (fee(call.store, report) > 0 && !"1".equals(report.optString("hasPay"))) {
            return Call.fail("0002", "该报告尚未支付，请先支付");
        }
        JSONObject detail = new JSONObject(report.getJSONObject("detail").toString());
        detail.put("hasSave", report.optString("hasSave")).put("hospitalId", report.optString("hosId"));
        return Call.ok().put("detail", detail);
    }

    /**
     * A report the user keeps in the cloud (my cloud opens its details here too): the user's "diskData"
     * record of the hospital whose studyPk (a discharge record's bingliId) is the one sent.
     */
    private static JSONObject savedDetail(Call call) throws JSONException {
        boolean caseDocument = "ZYCOURSE".equals(call.param("reportType"));
        JSONArray records = call.store.list("diskData");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.optString("dataType").equals(caseDocument ? "2" : "1")
                    && call.param("hosId").equals(record.optString("hosId"))
                    && (call.param("studyPk").isEmpty()
                            || call.param("studyPk").equals(record.optString(caseDocument ? "bingliId" : "studyPk")))) {
                return Call.ok().put("detail", record.getJSONObject("detail"));
            }
        }
        return Call.fail("0001", "报告不存在");
    }

    /**
     * searchId, reportType (the saving screen's kind: "1" imaging, "0" lab, "2" discharge) and
     * hosId: marks the report saved and keeps it in the user's cloud ("diskData", in the form
     * of its records of that dataType), where my cloud lists it.
     */
    private static JSONObject saveConResult(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray reports = call.store.list("hospitalReports");
        JSONObject report = null;
        for (int i = 0; i < reports.length() && report == null; i++) {
            if (reports.getJSONObject(i).optString("searchId").equals(call.param("searchId"))) {
                report = reports.getJSONObject(i);
            }
        }
        if (report == null) {
            return Call.fail("0001", "报告不存在");
        }
        report.put("hasSave", "1");
        String dataType = call.param("reportType");
        JSONObject detail = new JSONObject(report.getJSONObject("detail").toString());
        String number = "1".equals(dataType) ? detail.optString("hAccessionNumber")
                : "0".equals(dataType) ? detail.optString("bgdh") : detail.optString("binglijlid");
        String numberField = "1".equals(dataType) ? "examineNumber" : "0".equals(dataType) ? "bgdh" : "bingliId";
        JSONArray disk = call.store.list("diskData");
        int id = 0;
        for (int i = 0; i < disk.length(); i++) {
            JSONObject record = disk.getJSONObject(i);
            if (userId.equals(record.optString("userId")) && dataType.equals(record.optString("dataType"))
                    && number.equals(record.optString(numberField))) {
                return Call.ok();
            }
            id = Math.max(id, record.optInt("id"));
        }
        JSONObject hospital = call.store.find("hospitals", "hospitalId", report.optString("hosId"));
        String day = LocalDate.now().minusDays(report.optInt("daysAgo")).toString();
        JSONObject record = new JSONObject().put("id", id + 1).put("dataType", dataType).put("userId", userId)
                .put("hosId", report.optString("hosId"))
                .put("hosName", hospital != null ? hospital.optString("hospitalName") : "")
                .put("saveTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("isDelete", "0").put("patientId", report.optString("patientId"))
                .put("patientName", report.optString("patientName")).put(numberField, number);
        if ("1".equals(dataType)) {
            record.put("studyPk", report.optString("studyPk")).put("examineDate", day).put("examineDateStr", day)
                    .put("examineType", report.optString("examinType")).put("reportDetail", "")
                    .put("detail", detail.put("hasSave", "1").put("hospitalId", report.optString("hosId")));
        } else if ("0".equals(dataType)) {
            record.put("bgDate", day).put("bgDateStr", day).put("bgType", report.optString("resultTitle"))
                    .put("reportDetail", "").put("report", detail);
        } else {
            record.put("bingliLx", report.optString("resultTitle")).put("rysj", day).put("rysjStr", day)
                    .put("cysj", day).put("cysjStr", day).put("jzlsh", report.optString("admissionNo"))
                    .put("tbCource", "").put("detail", detail);
        }
        disk.put(record);
        return Call.ok();
    }

    /**
     * searchId, hosId, reportType, examinType and payType (0 Alipay, 1 WeChat): a payment of the
     * report's fee (reportPayments), its order string for Alipay or its WeChat pay parameters as
     * PayInfoResponse reads "payInfo". The report becomes paid only when a payment is confirmed,
     * which the stand-in never does (the pay stand-ins answer unpaid).
     */
    private static JSONObject getPayNo(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject report = report(call);
        if (report == null) {
            return Call.fail("0001", "报告不存在");
        }
        if ("1".equals(report.optString("hasPay"))) {
            return Call.fail("0003", "该报告已支付");
        }
        JSONArray payments = call.store.list("reportPayments");
        String payNo = "BM" + (100001 + payments.length());
        int fee = fee(call.store, report);
        payments.put(new JSONObject().put("payNo", payNo).put("userId", userId)
                .put("searchId", report.optString("searchId")).put("hosId", report.optString("hosId"))
                .put("payType", call.param("payType")).put("fee", fee).put("state", "0"));
        String payInfo;
        if ("1".equals(call.param("payType"))) {
            payInfo = new JSONObject().put("appId", "wx_standin_app").put("partnerId", "1900000109")
                    .put("prepayId", "wx" + payNo).put("nonceStr", payNo).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("packageValue", "Sign=WXPay").put("sign", "STANDIN").toString();
        } else {
            payInfo = "out_trade_no=\"" + payNo + "\"&subject=\"报告查询\"&total_fee=\"" + (fee / 100.0) + "\"";
        }
        return Call.ok().put("payInfo", payInfo);
    }

    /** The hospitals that offer report lookup (a report type listed), as HospitalListResponse reads "hospitalList". */
    private static JSONObject queryHospital(Call call) throws JSONException {
        JSONArray hospitals = call.store.list("hospitals");
        JSONArray types = call.store.list("reportTypes");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.getJSONObject(i);
            for (int t = 0; t < types.length(); t++) {
                if (types.getJSONObject(t).optString("hosId").equals(hospital.optString("hospitalId"))) {
                    answer.put(new JSONObject()
                            .put("hospitalId", hospital.optString("hospitalId"))
                            .put("hospitalName", hospital.optString("hospitalName"))
                            .put("hospitalTel", hospital.optString("phone"))
                            .put("hospitalAddr", hospital.optString("address"))
                            .put("hospitalUrl", hospital.optString("website"))
                            .put("hospitalLogoPhoto", call.url(hospital.optString("hospitalImg"))));
                    break;
                }
            }
        }
        return Call.ok().put("hospitalList", answer);
    }
}
