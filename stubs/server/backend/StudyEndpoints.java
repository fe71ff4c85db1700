/*
 * Stand-in for the app's backend (not the real server): the paths of work area 8, imaging studies and QR codes (J36-J39).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class StudyEndpoints {

    private StudyEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/queryMyImg.htm", StudyEndpoints::queryMyImg);
    }

    /** Provisional. HospitalStudyBaseRequest: the user's own studies, as ImageListResponse reads them under "imgList". */
    private static JSONObject queryMyImg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray imgList = new JSONArray();
        JSONArray studies = call.store.list("studies");
        for (int i = 0; i < studies.length(); i++) {
            JSONObject study = studies.optJSONObject(i);
            if (userId.equals(study.optString("userId"))) {
                imgList.put(new JSONObject(study.toString()).put("imageUrl", call.url(study.optString("imageUrl"))));
            }
        }
        return Call.ok().put("imgList", imgList);
    }
}
