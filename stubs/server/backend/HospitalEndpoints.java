/*
 * Stand-in for the app's backend (not the real server): the paths of work areas 3 and 4, hospitals and patients (J17-J22).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

final class HospitalEndpoints {

    private HospitalEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/queryPatientList.htm", HospitalEndpoints::queryPatientList);
    }

    /**
     * Provisional (written by work area 7 for its patient pickers): the token's user's patients
     * (the one of patientId when sent) under "patientList", with the patientAge PatientListResponse
     * requires, from patientBirth.
     */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray found = new JSONArray();
        JSONArray patients = call.store.list("patients");
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.getJSONObject(i);
            if (userId.equals(patient.optString("userId"))
                    && (call.param("patientId").isEmpty() || call.param("patientId").equals(patient.optString("patientId")))) {
                JSONObject answer = new JSONObject(patient.toString());
                answer.put("patientAge", Period.between(LocalDate.parse(patient.optString("patientBirth")), LocalDate.now()).getYears());
                found.put(answer);
            }
        }
        return Call.ok().put("patientList", found);
    }
}
