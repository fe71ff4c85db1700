/*
 * Stand-in for the app's backend (not the real server): the paths of work area 7, my cloud (J32-J35).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class CloudEndpoints {

    private CloudEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/searchDiskData.htm", CloudEndpoints::searchDiskData);
    }

    /** The cloud list of each ExamineSearchRequest reportType: 0 test, 1 check reports, 2 case records, 3 studies. */
    static final Map<String, String> DISK_LISTS = Map.of("0", "diskInspections", "1", "diskExamines",
            "2", "diskCases", "3", "diskStudies");

    /**
     * Provisional (work area 10, the consultation's attachment pickers): the user's records of the
     * reportType's list, narrowed to patientName when sent, under "dataList".
     */
    private static JSONObject searchDiskData(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray records = call.store.list(DISK_LISTS.getOrDefault(call.param("reportType"), "diskExamines"));
        JSONArray dataList = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (userId.equals(record.optString("userId")) && (ConsultEndpoints.value(call, "patientName").isEmpty()
                    || ConsultEndpoints.value(call, "patientName").equals(record.optString("patientName")))) {
                dataList.put(record);
            }
        }
        return Call.ok().put("dataList", dataList);
    }
}
