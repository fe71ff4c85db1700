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
        routes.put("/checkHosFun.htm", HospitalEndpoints::checkHosFun);
        routes.put("/queryPatientList.htm", HospitalEndpoints::queryPatientList);
    }

    /**
     * Provisional (work area 9 needs it for the home tile's checkState): hosId, the hospital's
     * function flags as HospitalFunctionResponse reads "hosFunc" ("1" registration, "2" reports).
     */
    private static JSONObject checkHosFun(Call call) throws JSONException {
        JSONObject hospital = call.store.find("hospitals", "hospitalId", call.param("hosId"));
        if (hospital == null) {
            return Call.fail("0001", "医院不存在");
        }
        return Call.ok().put("hosFunc", new JSONObject()
                .put("1", hospital.optInt("regState")).put("2", hospital.optInt("checkState")));
    }

    /**
     * Provisional (work area 9 needs it for the report query's patient choice): the token's
     * user's patients, as PatientListResponse reads "patientList" (patientAge from the birth date).
     */
    private static JSONObject queryPatientList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray patients = call.store.list("patients");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.getJSONObject(i);
            if (userId.equals(patient.optString("userId"))) {
                JSONObject entry = new JSONObject(patient.toString());
                entry.put("patientAge", Period.between(LocalDate.parse(patient.optString("patientBirth")), LocalDate.now()).getYears());
                answer.put(entry);
            }
        }
        return Call.ok().put("patientList", answer);
    }
}
