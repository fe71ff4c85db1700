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
        routes.put("/queryPatientList.htm", HospitalEndpoints::queryPatientList);
    }

    /** Provisional (work area 10, the consultation's patient): the user's patients as PatientListResponse reads them. */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray patients = call.store.list("patients");
        JSONArray patientList = new JSONArray();
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.optJSONObject(i);
            if (userId.equals(patient.optString("userId"))) {
                patientList.put(new JSONObject(patient.toString())
                        .put("patientAge", ConsultEndpoints.age(patient.optString("patientBirth"))));
            }
        }
        return Call.ok().put("patientList", patientList);
    }
}
