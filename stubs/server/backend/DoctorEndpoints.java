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
        routes.put("/queryDoctorInfo.htm", DoctorEndpoints::queryDoctorInfo);
        routes.put("/queryDoctorSchemeCntNew.htm", DoctorEndpoints::queryDoctorSchemeCntNew);
        routes.put("/queryRateList.htm", DoctorEndpoints::queryRateList);
    }

    /**
     * Provisional (work area 10, the doctor's consult button): doctorId's record as
     * DoctorInfoResponse reads it under "doctorInfo", and under "rate" the sums of the
     * consultation ratings of that doctor.
     */
    private static JSONObject queryDoctorInfo(Call call) throws JSONException {
        JSONObject doctor = call.store.find("doctors", "userId", call.param("doctorId"));
        if (doctor == null) {
            return Call.fail("0001", "医生不存在");
        }
        JSONObject doctorInfo = new JSONObject(doctor.toString())
                .put("docPhoto", call.url(doctor.optString("docPhoto")))
                .put("normalCount", 0).put("videoCount", 0).put("regCount", 0).put("preCount", 0)
                .put("isFllowed", 0).put("fllowedCnt", 0);
        JSONObject rate = new JSONObject().put("manner", 0).put("handle", 0).put("count", 0)
                .put("goodCount", 0).put("recomCount", 0);
        for (JSONObject saved : rates(call, doctor.optString("userId"))) {
            rate.put("manner", rate.getInt("manner") + saved.optInt("manner"))
                    .put("handle", rate.getInt("handle") + saved.optInt("handle"))
                    .put("count", rate.getInt("count") + 1)
                    .put("goodCount", rate.getInt("goodCount") + ("0".equals(saved.optString("recommend")) ? 1 : 0));
        }
        return Call.ok().put("doctorInfo", doctorInfo).put("rate", rate);
    }

    private static java.util.List<JSONObject> rates(Call call, String doctorId) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray rates = call.store.list("consultRates");
        for (int i = 0; i < rates.length(); i++) {
            if (doctorId.equals(rates.optJSONObject(i).optString("docId"))) {
                found.add(rates.optJSONObject(i));
            }
        }
        return found;
    }

    /**
     * Provisional (work area 10): SchemeResponse's "schemeMap": the doctor's registration and
     * video flags, and the image-text consultation's price (-1: the doctor offers none).
     */
    private static JSONObject queryDoctorSchemeCntNew(Call call) throws JSONException {
        JSONObject doctor = call.store.find("doctors", "userId", call.param("doctorId"));
        if (doctor == null) {
            return Call.fail("0001", "医生不存在");
        }
        String price = doctor.optInt("hasMsg") == 1
                ? call.store.object("consultFees").optString(doctor.optString("userId"), "0") : "-1";
        return Call.ok().put("schemeMap", new JSONObject().put("regScheme", doctor.optInt("hasYYGHNum"))
                .put("regExtraScheme", 0).put("videoScheme", doctor.optInt("hasVideo")).put("msgScheme", price));
    }

    /** Provisional (work area 10): the consultation ratings of docId, newest first, as RateListResponse reads them. */
    private static JSONObject queryRateList(Call call) throws JSONException {
        JSONArray rateList = new JSONArray();
        java.util.List<JSONObject> found = rates(call, call.param("docId"));
        for (int i = found.size() - 1; i >= 0; i--) {
            JSONObject rate = found.get(i);
            JSONObject patient = call.store.find("patients", "patientId", rate.optString("patientId"));
            rateList.put(new JSONObject(rate.toString())
                    .put("patientName", patient != null ? patient.optString("patientName") : ""));
        }
        return Call.ok().put("rateList", rateList);
    }
}
