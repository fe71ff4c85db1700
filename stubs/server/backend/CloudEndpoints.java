/*
 * Stand-in for the app's backend (not the real server): the paths of my cloud.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The user's cloud ("diskData": check reports dataType 1, test reports 0, case documents 2, each
 * with the detail its detail screen reads), the cloud film authority per hospital, the examine
 * types, and the web report pages a user may save to the cloud ("webReports").
 */
final class CloudEndpoints {

    private CloudEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/searchDiskData.htm", CloudEndpoints::searchDiskData);
        routes.put("/security/delDiskData.htm", CloudEndpoints::delDiskData);
        routes.put("/queryCloudFilmAuthByHos.htm", CloudEndpoints::cloudFilmAuth);
        routes.put("/queryCloudFilmUrlByReport.htm", CloudEndpoints::cloudFilmUrl);
        routes.put("/security/examineTypeList.htm", CloudEndpoints::examineTypeList);
        routes.put("/security/risDetail.htm", CloudEndpoints::risDetail);
        routes.put("/searchReport.htm", CloudEndpoints::searchReport);
        routes.put("/security/caseDetail.htm", CloudEndpoints::caseDetail);
        routes.put("/queryImgReport.htm", CloudEndpoints::queryImgReport);
        routes.put("/report/saveReport.htm", CloudEndpoints::saveReport);
    }

    /**
     * ExamineSearchRequest: centerType 3 (or reportType 3, the consultation's study picker) lists
     * the user's cloud studies (StudyListResponse); otherwise the user's records of dataType
     * reportType, filtered by the parameters sent
     * (searchId or accessNumber: the record's number; patientName, patientId, examineType,
     * startDateStr/endDateStr on the record's date), as ExamineListResponse, ReportListResponse or
     * RecordListResponse read them under "dataList".
     */
    private static JSONObject searchDiskData(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray found = new JSONArray();
        if ("3".equals(call.param("centerType")) || "3".equals(call.param("reportType"))) {
            JSONArray studies = StudyEndpoints.myStudies(call.store, userId);
            for (int i = 0; i < studies.length(); i++) {
                JSONObject study = studies.getJSONObject(i);
                if (matches(call, study, "accessNumber", "studyDate")) {
                    // the study's name (its report's title) is its examination, imageDesc
                    found.put(StudyEndpoints.asStudyListItem(study).put("studyName", study.optString("imageDesc")));
                }
            }
            return Call.ok().put("dataList", found);
        }
        String type = call.param("reportType");
        JSONArray records = call.store.list("diskData");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (userId.equals(record.optString("userId")) && type.equals(record.optString("dataType"))
                    && matches(call, record, "0".equals(type) ? "bgdh" : "examineNumber",
                            "2".equals(type) ? "rysj" : "0".equals(type) ? "bgDate" : "examineDate")) {
                found.put(record);
            }
        }
        return Call.ok().put("dataList", found);
    }

    private static boolean matches(Call call, JSONObject record, String numberField, String dateField) {
        String number = call.param("searchId").isEmpty() ? call.param("accessNumber") : call.param("searchId");
        String date = record.optString(dateField);
        if (date.matches("\\d{10,}")) {
            date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(date)));
        }
        String types = call.param("examineType");
        String kind = record.optString(record.has("bgType") ? "bgType" : record.has("bingliLx") ? "bingliLx"
                : record.has("examineType") ? "examineType" : "modality");
        return (number.isEmpty() || record.optString(numberField).contains(number))
                && (call.param("patientName").isEmpty() || record.optString("patientName").contains(call.param("patientName"))
                        || record.optString("patientRealName").contains(call.param("patientName")))
                && (call.param("patientId").isEmpty() || call.param("patientId").equals(record.optString("patientId"))
                        || call.param("patientId").equals(record.optString("patientHosId")))
                && (types.isEmpty() || ("," + types + ",").contains("," + kind + ","))
                && (call.param("startDateStr").isEmpty() || date.compareTo(call.param("startDateStr")) >= 0)
                && (call.param("endDateStr").isEmpty() || date.compareTo(call.param("endDateStr")) <= 0);
    }

    /** DataRequest: removes the user's record (by id, a case document by bingliId) of dataType. */
    private static JSONObject delDiskData(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray records = call.store.list("diskData");
        String key = "2".equals(call.param("dataType")) ? "bingliId" : "id";
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (userId.equals(record.optString("userId")) && call.param("dataType").equals(record.optString("dataType"))
                    && call.param("dataId").equals(record.optString(key))) {
                records.remove(i);
                return Call.ok();
            }
        }
        return Call.fail("0001", "数据不存在或已删除");
    }

    /** HospitalIdsRequest: AuthListResponse's "authList", an object of hospital id to boolean. */
    private static JSONObject cloudFilmAuth(Call call) throws JSONException {
        JSONObject auth = new JSONObject();
        for (String hosId : call.param("hosIds").split(",")) {
            if (!hosId.isEmpty()) {
                auth.put(hosId, call.store.object("cloudFilmAuth").optBoolean(hosId));
            }
        }
        return Call.ok().put("authList", auth);
    }

    /** AccessRequest: the cloud film page of the hospital's study, an empty url where the hospital has no cloud film. */
    private static JSONObject cloudFilmUrl(Call call) throws JSONException {
        if (!call.store.object("cloudFilmAuth").optBoolean(call.param("hosId"))) {
            return Call.ok().put("url", "");
        }
        return Call.ok().put("url", call.url("/cloud/film.html?hosId=" + call.param("hosId")
                + "&accessNumber=" + call.param("accessNumber") + "&type=" + call.param("type")));
    }

    /** ReportTypeRequest: ExamineTypesResponse's "examineTypeList" for reportType (0 test, 2 case document). */
    private static JSONObject examineTypeList(Call call) throws JSONException {
        JSONArray types = call.store.object("examineTypes").optJSONArray(call.param("reportType"));
        if (types == null) {
            return Call.fail("0001", "没有该类型的分类");
        }
        return Call.ok().put("examineTypeList", types);
    }

    /** The user's record of dataType whose field equals the value, or null. */
    private static JSONObject record(Call call, String userId, String dataType, String field, String value) {
        JSONArray records = call.store.list("diskData");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (userId.equals(record.optString("userId")) && dataType.equals(record.optString("dataType"))
                    && value.equals(record.optString(field))) {
                return record;
            }
        }
        return null;
    }

    /** ReportOrderRequest (reportId): ReportDetailResponse's content.reportDetail of the check report. */
    private static JSONObject risDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject record = record(call, userId, "1", "id", call.param("reportId"));
        if (record == null) {
            return Call.fail("0001", "报告不存在");
        }
        return Call.ok().put("content", new JSONObject().put("reportDetail", record.getJSONObject("detail")));
    }

    /** ReportOrderRequest (reportId): the case document under "content" (ClinicRecordResponse). */
    private static JSONObject caseDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject record = record(call, userId, "2", "bingliId", call.param("reportId"));
        if (record == null) {
            return Call.fail("0001", "病历不存在");
        }
        return Call.ok().put("content", record.getJSONObject("detail"));
    }

    /** InspectionRequest (hosId, inspectionId = report number): ReportResponse's "report" of the saved test report. */
    private static JSONObject searchReport(Call call) throws JSONException {
        JSONArray records = call.store.list("diskData");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("0".equals(record.optString("dataType")) && call.param("hosId").equals(record.optString("hosId"))
                    && call.param("inspectionId").equals(record.optString("bgdh"))) {
                return Call.ok().put("report", record.getJSONObject("report"));
            }
        }
        return Call.fail("0001", "未查询到该检验报告");
    }

    /** Hospital and study id: ReportResponse2's "imgReport" of the study, when the hospital has reported it. */
    private static JSONObject queryImgReport(Call call) throws JSONException {
        JSONObject study = StudyEndpoints.study(call.store, call.param("hospitalId"), call.param("studyId"));
        if (study == null || !study.has("imgReport")) {
            return Call.fail("0001", "该检查暂无报告");
        }
        return Call.ok().put("imgReport", study.getJSONObject("imgReport"));
    }

    /**
     * TypeRequest: saves the web report page of the type (1 check, 0 test) that the user has not
     * saved yet to the user's cloud, where the report lists then show it.
     */
    private static JSONObject saveReport(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray pages = call.store.list("webReports");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            if (call.param("type").equals(page.optString("type"))
                    && record(call, userId, page.optString("dataType"), "id", page.optString("id")) == null) {
                JSONObject saved = new JSONObject(page.toString());
                saved.remove("type");
                saved.put("userId", userId).put("saveTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new java.util.Date()));
                call.store.list("diskData").put(saved);
                return Call.ok();
            }
        }
        return Call.fail("0001", "该报告已保存到我的云");
    }
}
