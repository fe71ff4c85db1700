/*
 * Stand-in for the app's backend (not the real server): the paths of work area 9, hospital report lookup (J40-J45).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class ReportEndpoints {

    private ReportEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/bm/queryDetail.htm", ReportEndpoints::queryDetail);
    }

    /**
     * Provisional (written by work area 7 for my cloud's details): StudyReportRequest (hosId,
     * reportType, searchId, examinType, studyPk); reportType ZYCOURSE is a case document of the
     * cloud's "diskData" (MedicalRecordResponse's detail.binglihtml, matched on studyPk as
     * bingliId), any other a check report of that hospital (ExamReportResponse's "detail").
     */
    private static JSONObject queryDetail(Call call) throws JSONException {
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
        return Call.fail("0001", "未查询到报告详情");
    }
}
