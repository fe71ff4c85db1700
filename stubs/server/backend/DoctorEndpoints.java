/*
 * Stand-in for the app's backend (not the real server): the paths of work area 5, departments and doctors (J23-J27).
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
}
