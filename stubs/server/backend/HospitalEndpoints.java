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
     * The token's user's patients (only the one of patientId when the request sends it), as
     * PatientListResponse reads them under "patientList", with patientAge from patientBirth.
     */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray patients = call.store.list("patients");
        JSONArray patientList = new JSONArray();
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.optJSONObject(i);
            if (userId.equals(patient.optString("userId"))
                    && (call.param("patientId").isEmpty() || call.param("patientId").equals(patient.optString("patientId")))) {
                patientList.put(new JSONObject(patient.toString()).put("patientAge", age(patient.optString("patientBirth"))));
            }
        }
        return Call.ok().put("patientList", patientList);
    }

    /** Whole years since a yyyy-MM-dd birth date, 0 when there is none. */
    private static int age(String birth) {
        try {
            return Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
