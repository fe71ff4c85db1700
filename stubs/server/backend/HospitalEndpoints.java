/*
 * Stand-in for the app's backend (not the real server): the paths of work areas 3 and 4, hospitals and patients (J17-J22).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class HospitalEndpoints {

    private HospitalEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/checkHosFun.htm", HospitalEndpoints::checkHosFun);
        routes.put("/getBigDept.htm", HospitalEndpoints::getBigDept);
        routes.put("/getDeptByParent.htm", HospitalEndpoints::getDeptByParent);
        routes.put("/queryPatientList.htm", HospitalEndpoints::queryPatientList);
    }

    /** Provisional (work area 5 needs it): the hospital's regState and checkState as "hosFunc" keys 1 and 2 (HospitalFunctionResponse). */
    private static JSONObject checkHosFun(Call call) throws JSONException {
        JSONObject hospital = call.store.find("hospitals", "hospitalId", call.param("hosId"));
        if (hospital == null) {
            return Call.fail("0001", "医院不存在");
        }
        return Call.ok().put("hosFunc", new JSONObject().put("1", hospital.optInt("regState"))
                .put("2", hospital.optInt("checkState")));
    }

    /** Provisional (work area 5 needs it): the hospital's departments without a parent under "deptList" (DeptListResponse). */
    private static JSONObject getBigDept(Call call) throws JSONException {
        return depts(call, call.param("hospitalId"), "");
    }

    /** Provisional (work area 5 needs it): the departments under deptId under "deptList" (DeptListResponse). */
    private static JSONObject getDeptByParent(Call call) throws JSONException {
        return depts(call, call.param("hospitalId"), call.param("deptId"));
    }

    private static JSONObject depts(Call call, String hospitalId, String parentId) throws JSONException {
        JSONArray deptList = new JSONArray();
        JSONArray depts = call.store.list("departments");
        for (int i = 0; i < depts.length(); i++) {
            JSONObject dept = depts.getJSONObject(i);
            if (dept.optString("hospitalId").equals(hospitalId) && dept.optString("parentId").equals(parentId)) {
                deptList.put(new JSONObject().put("deptId", dept.optString("deptId")).put("deptName", dept.optString("deptName")));
            }
        }
        return Call.ok().put("deptList", deptList);
    }

    /** Provisional (work area 6 needs it): the user's patients (or the one of patientId) under "patientList" (PatientListResponse). */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray patientList = new JSONArray();
        JSONArray patients = call.store.list("patients");
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.getJSONObject(i);
            if (userId.equals(patient.optString("userId"))
                    && (call.param("patientId").isEmpty() || call.param("patientId").equals(patient.optString("patientId")))) {
                patientList.put(new JSONObject(patient.toString())
                        .put("patientAge", BookingEndpoints.age(patient.optString("patientBirth"))));
            }
        }
        return Call.ok().put("patientList", patientList);
    }
}
