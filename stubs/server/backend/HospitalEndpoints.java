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

    /** Provisional. PatientIdParams: the user's patients with their age, as PatientListResponse reads them. */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray patientList = new JSONArray();
        JSONArray patients = call.store.list("patients");
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.optJSONObject(i);
            if (userId.equals(patient.optString("userId"))) {
                patientList.put(new JSONObject(patient.toString())
                        .put("patientAge", BookingEndpoints.age(patient.optString("patientBirth"))));
            }
        }
        return Call.ok().put("patientList", patientList);
    }
}
