/*
 * Stand-in for the app's backend (not the real server): the paths of work area 5, doctors, departments and search (J22-J27).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class DoctorEndpoints {

    private DoctorEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/queryDoctorList.htm", DoctorEndpoints::queryDoctorList);
        routes.put("/queryDeptInfo.htm", DoctorEndpoints::queryDeptInfo);
        routes.put("/queryDoctorInfo.htm", DoctorEndpoints::queryDoctorInfo);
        routes.put("/queryDoctorSchemeCntNew.htm", DoctorEndpoints::queryDoctorSchemeCnt);
        routes.put("/queryRateList.htm", DoctorEndpoints::queryRateList);
    }

    /**
     * Provisional (work areas 3 and 4, J19's department team): the doctors of deptId, as
     * DoctorListResponse reads them under "docList".
     */
    private static JSONObject queryDoctorList(Call call) throws JSONException {
        JSONArray doctors = call.store.list("doctors");
        JSONArray docList = new JSONArray();
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            if (doctor.optString("deptId").equals(call.param("deptId"))) {
                docList.put(new JSONObject(doctor.toString()).put("docPhoto", call.url(doctor.optString("docPhoto"))));
            }
        }
        return Call.ok().put("docList", docList);
    }

    /** Provisional (work areas 3 and 4, J19's department page): deptId's record, as DeptInfoResponse reads it under "deptInfo". */
    private static JSONObject queryDeptInfo(Call call) throws JSONException {
        JSONObject dept = call.store.find("departments", "deptId", call.param("deptId"));
        if (dept == null) {
            return Call.fail("0001", "科室不存在");
        }
        return Call.ok().put("deptInfo", new JSONObject().put("deptId", dept.optString("deptId"))
                .put("deptName", dept.optString("deptName")).put("deptDesc", dept.optString("description")));
    }


    /** Provisional. DoctorIdParams (doctorId): the doctor and a rating summary, as DoctorInfoResponse reads them. */
    private static JSONObject queryDoctorInfo(Call call) throws JSONException {
        JSONObject doctor = call.store.find("doctors", "userId", call.param("doctorId"));
        if (doctor == null) {
            return Call.fail("0001", "医生不存在");
        }
        JSONObject doctorInfo = new JSONObject(doctor.toString()).put("docPhoto", call.url(doctor.optString("docPhoto")))
                .put("normalCount", 0).put("videoCount", 0).put("regCount", 0).put("preCount", 0)
                .put("isFllowed", 0).put("fllowedCnt", 0);
        return Call.ok().put("doctorInfo", doctorInfo).put("rate", new JSONObject());
    }

    /** Provisional. DoctorIdRequest (doctorId): schemes with free numbers per kind, as SchemeResponse reads them. */
    private static JSONObject queryDoctorSchemeCnt(Call call) throws JSONException {
        int reg = 0;
        int extra = 0;
        int video = 0;
        JSONArray schemes = call.store.list("schemes");
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject scheme = schemes.optJSONObject(i);
            if (scheme.optString("docId").equals(call.param("doctorId"))) {
                String type = scheme.optString("regType");
                reg += "33".equals(type) ? 1 : 0;
                extra += "00".equals(type) ? 1 : 0;
                video += "01".equals(type) ? 1 : 0;
            }
        }
        JSONObject doctor = call.store.find("doctors", "userId", call.param("doctorId"));
        double msg = doctor != null && doctor.optInt("hasMsg") == 1 ? 20 : -1;
        return Call.ok().put("schemeMap", new JSONObject().put("regScheme", reg).put("regExtraScheme", extra)
                .put("videoScheme", video).put("msgScheme", String.valueOf(msg)));
    }

    /** Provisional. ListPageRequest: no ratings yet, as RateListResponse reads them. */
    private static JSONObject queryRateList(Call call) throws JSONException {
        return Call.ok().put("rateList", new JSONArray());
    }
}
