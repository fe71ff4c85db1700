/*
 * Stand-in for the app's backend (not the real server): the paths of work area 8, imaging studies and QR codes (J36-J39).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The hospitals' imaging studies ("studies": one record a study, with its report and, where it
 * has them, its JPG pages; "readyAfter" is how many result queries answer "being prepared" after
 * a view is asked for), the studies each user keeps in the cloud ("myStudies": user, hospital and
 * study id) and the views asked for since the start ("transfers", kept in memory).
 */
final class StudyEndpoints {

    private StudyEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/getImage.htm", StudyEndpoints::getImage);
        routes.put("/queryImgFromCenterResult.htm", StudyEndpoints::queryImgFromCenterResult);
        routes.put("/queryMyImg.htm", StudyEndpoints::queryMyImg);
        routes.put("/deleteMyImg.htm", StudyEndpoints::deleteMyImg);
    }

    /** The hospital's study of the id, or null. */
    static JSONObject study(Store store, String hospitalId, String studyId) {
        JSONArray studies = store.list("studies");
        for (int i = 0; i < studies.length(); i++) {
            JSONObject study = studies.optJSONObject(i);
            if (hospitalId.equals(study.optString("hospitalId")) && studyId.equals(study.optString("studyId"))) {
                return study;
            }
        }
        return null;
    }

    /** The studies the user keeps in the cloud. */
    static JSONArray myStudies(Store store, String userId) {
        JSONArray found = new JSONArray();
        JSONArray links = store.list("myStudies");
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            JSONObject study = study(store, link.optString("hospitalId"), link.optString("studyId"));
            if (userId.equals(link.optString("userId")) && study != null) {
                found.put(study);
            }
        }
        return found;
    }

    /** A study as StudyListResponse reads it (the cloud film list). */
    static JSONObject asStudyListItem(JSONObject study) throws JSONException {
        return new JSONObject().put("hospitalId", study.optString("hospitalId"))
                .put("remoteStudyId", study.optString("studyId"))
                .put("accessNumber", study.optString("accessNumber"))
                .put("patientHosId", study.optString("patientHosId"))
                .put("patientName", study.optString("patientName"))
                .put("patientRealName", study.optString("patientRealName"))
                .put("studyDate", study.optString("studyDate"))
                .put("studyModality", study.optString("modality"))
                .put("studyUid", study.optString("studyUid"))
                .put("studyNstitution", study.optString("hospitalName"))
                .put("imageDesc", study.optString("imageDesc"))
                .put("approveFlag", study.optInt("reportApproveFlag"));
    }

    /** A study as ImageListResponse reads it (my own studies, a hospital's search result). */
    static JSONObject asImgListItem(JSONObject study) throws JSONException {
        return new JSONObject().put("hospitalId", study.optString("hospitalId"))
                .put("studyId", study.optString("studyId"))
                .put("accessionNumber", study.optString("accessNumber"))
                .put("patientHosId", study.optString("patientHosId"))
                .put("patientName", study.optString("patientName"))
                .put("patientRealName", study.optString("patientRealName"))
                .put("studyDate", study.optString("studyDate"))
                .put("modality", study.optString("modality"))
                .put("studyUID", study.optString("studyUid"))
                .put("hospitalName", study.optString("hospitalName"))
                .put("imageDesc", study.optString("imageDesc"))
                .put("reportApproveFlag", study.optInt("reportApproveFlag"));
    }

    /** StudyTransferRequest / StudyShareParams (hospitalId, studyPk): asks the hospital for the study's view. */
    private static JSONObject getImage(Call call) throws JSONException {
        if (study(call.store, call.param("hospitalId"), call.param("studyPk")) == null) {
            return Call.fail("0001", "未找到该影像");
        }
        call.store.object("transfers").put(call.param("hospitalId") + "/" + call.param("studyPk"), 0);
        return Call.ok();
    }

    /**
     * StudyHtmlRequest / StudyHtmlParams (hospitalId, studyPk, htmlFlag): "being prepared" for the
     * study's first readyAfter queries after getImage, then MdUrlResponse's mdUrl (with htmlFlag 1
     * the HTML5 viewer page, otherwise the study's DICOM file for a viewer app) and viewType.
     */
    private static JSONObject queryImgFromCenterResult(Call call) throws JSONException {
        String key = call.param("hospitalId") + "/" + call.param("studyPk");
        JSONObject transfers = call.store.object("transfers");
        JSONObject study = study(call.store, call.param("hospitalId"), call.param("studyPk"));
        if (study == null || !transfers.has(key)) {
            return Call.fail("0001", "请先申请看片");
        }
        int polls = transfers.getInt(key);
        if (polls < study.optInt("readyAfter")) {
            transfers.put(key, polls + 1);
            return Call.fail("0002", "影像正在准备中");
        }
        String url = "1".equals(call.param("htmlFlag"))
                ? "/study/view.html?hospitalId=" + study.optString("hospitalId") + "&studyPk=" + study.optString("studyId")
                : "/study/" + study.optString("studyId") + ".dcm";
        return Call.ok().put("mdUrl", call.url(url)).put("viewType", "1".equals(call.param("htmlFlag")) ? "1" : "0");
    }

    /** The user's cloud studies under "imgList" (ImageListResponse). */
    private static JSONObject queryMyImg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray studies = myStudies(call.store, userId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < studies.length(); i++) {
            list.put(asImgListItem(studies.getJSONObject(i)));
        }
        return Call.ok().put("imgList", list);
    }

    /** HospitalStudyDetailRequest (hospitalId, studyId): the study leaves the user's cloud. */
    private static JSONObject deleteMyImg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray links = call.store.list("myStudies");
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            if (userId.equals(link.optString("userId")) && call.param("hospitalId").equals(link.optString("hospitalId"))
                    && call.param("studyId").equals(link.optString("studyId"))) {
                links.remove(i);
                return Call.ok();
            }
        }
        return Call.fail("0001", "该影像不在您的云中");
    }
}
