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
        routes.put("/getProvice.htm", HospitalEndpoints::getProvince);
        routes.put("/getCity.htm", HospitalEndpoints::getCity);
        routes.put("/queryHospitalList.htm", HospitalEndpoints::queryHospitalList);
    }

    /** The distinct code/name pairs of the hospitals' fields (of those whose filter field has the value, when given). */
    private static JSONArray codes(Call call, String code, String name, String filter, String value) throws JSONException {
        JSONArray found = new JSONArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        JSONArray hospitals = call.store.list("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.getJSONObject(i);
            if ((filter == null || value.equals(hospital.optString(filter))) && seen.add(hospital.optString(code))) {
                found.put(new JSONObject().put("code", hospital.optString(code)).put("name", hospital.optString(name)));
            }
        }
        return found;
    }

    /** Provisional (written by work area 8 for J39's hospital choice): the hospitals' provinces under "provinceInfo". */
    private static JSONObject getProvince(Call call) throws JSONException {
        return Call.ok().put("provinceInfo", codes(call, "provinceCode", "provinceName", null, null));
    }

    /** Provisional (written by work area 8 for J39's hospital choice): the province's cities (provinceCode) under "cityInfo". */
    private static JSONObject getCity(Call call) throws JSONException {
        return Call.ok().put("cityInfo", codes(call, "cityCode", "cityName", "provinceCode", call.param("provinceCode")));
    }

    /** Provisional (written by work area 8 for J39's hospital choice): the city's hospitals (cityCode) under "hospitalList". */
    private static JSONObject queryHospitalList(Call call) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray hospitals = call.store.list("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.getJSONObject(i);
            if (call.param("cityCode").equals(hospital.optString("cityCode"))) {
                found.put(hospital);
            }
        }
        return Call.ok().put("hospitalList", found);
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
