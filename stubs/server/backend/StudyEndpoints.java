/*
 * Stand-in for the app's backend (not the real server): the paths of imaging studies and QR codes.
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
        routes.put("/checkUrl.htm", StudyEndpoints::checkUrl);
        routes.put("/querySpecialImg.htm", StudyEndpoints::querySpecialImg);
        routes.put("/querySearch.htm", StudyEndpoints::querySearch);
        routes.put("/queryImgFromCloud.htm", StudyEndpoints::queryImgFromCloud);
        routes.put("/saveImg.htm", StudyEndpoints::saveImg);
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

    /** The user's cloud studies (the one of hospitalId and studyId when sent) under "imgList" (ImageListResponse), with their imageUrl. */
    private static JSONObject queryMyImg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray studies = myStudies(call.store, userId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < studies.length(); i++) {
            JSONObject study = studies.getJSONObject(i);
            if ((call.param("hospitalId").isEmpty() || call.param("hospitalId").equals(study.optString("hospitalId")))
                    && (call.param("studyId").isEmpty() || call.param("studyId").equals(study.optString("studyId")))) {
                // imageUrl: the study's viewer page, by which a video consultation's case names it
                list.put(asImgListItem(study).put("imageUrl", call.url("/study/view.html?hospitalId="
                        + study.optString("hospitalId") + "&studyPk=" + study.optString("studyId"))));
            }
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

    /**
     * UrlRequest (url, the scanned text): what StudyUrlResponse reads. A study link of this app
     * (path /getImage.htm with hospitalId and studyPk, as the 2D code holds it) is urlType 2; other
     * codes are the seed's "scanCodes", matched on the scanned URL's path and query: urlType 3
     * (url: a doctor id), 5 (deptId, deptName URL-encoded), 4 (checkData and the study's JPG pages
     * as url), 6 (url: a page), 0 (the browser), 1 (checkData; the scanned picture is downloaded;
     * with "saveStudy" the study is put in the user's cloud).
     */
    private static JSONObject checkUrl(Call call) throws JSONException {
        java.net.URI uri;
        try {
            uri = new java.net.URI(call.param("url"));
        } catch (java.net.URISyntaxException e) {
            return Call.fail("0001", "无法识别的二维码");
        }
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        if ("/getImage.htm".equals(uri.getPath())) {
            Map<String, String> params = new java.util.HashMap<>();
            for (String pair : query.split("&")) {
                params.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
            }
            JSONObject study = study(call.store, String.valueOf(params.get("hospitalId")), String.valueOf(params.get("studyPk")));
            if (study == null) {
                return Call.fail("0001", "该影像不存在或已失效");
            }
            return Call.ok().put("urlType", 2).put("hospitalId", study.optString("hospitalId"))
                    .put("studyPk", study.optString("studyId"));
        }
        JSONObject code = call.store.find("scanCodes", "code", uri.getPath() + (query.isEmpty() ? "" : "?" + query));
        if (code == null) {
            return Call.fail("0001", "无法识别的二维码");
        }
        JSONObject answer = Call.ok();
        for (String key : new String[] {"urlType", "deptId", "deptName", "checkData", "studyPk", "hospitalId"}) {
            if (code.has(key)) {
                answer.put(key, code.get(key));
            }
        }
        Object url = code.opt("url");
        if (url instanceof JSONArray) {
            JSONArray urls = new JSONArray();
            for (int i = 0; i < ((JSONArray) url).length(); i++) {
                urls.put(call.url(((JSONArray) url).getString(i)));
            }
            answer.put("url", urls);
        } else if (url != null) {
            answer.put("url", call.url((String) url));
        }
        JSONObject save = code.optJSONObject("saveStudy");
        String userId = call.userId();
        if (save != null && userId != null && !asLinks(call.store, userId).contains(save.optString("hospitalId") + "/" + save.optString("studyId"))) {
            call.store.list("myStudies").put(new JSONObject(save.toString()).put("userId", userId));
        }
        return answer;
    }

    /** The "hospital/study" keys of the user's cloud. */
    private static java.util.Set<String> asLinks(Store store, String userId) {
        java.util.Set<String> keys = new java.util.HashSet<>();
        JSONArray links = store.list("myStudies");
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (userId.equals(link.optString("userId"))) {
                keys.add(link.optString("hospitalId") + "/" + link.optString("studyId"));
            }
        }
        return keys;
    }

    /** HospitalStudyPageRequest (hospitalId, studyId): the study under "imgList" (ImageListResponse). */
    private static JSONObject querySpecialImg(Call call) throws JSONException {
        JSONObject study = study(call.store, call.param("hospitalId"), call.param("studyId"));
        JSONArray list = new JSONArray();
        if (study != null) {
            list.put(asImgListItem(study));
        }
        return Call.ok().put("imgList", list);
    }

    /** HospitalAppRequest (the hospital id under hosId): the hospital's study search settings (CooperationResponse) from "studySearch". */
    private static JSONObject querySearch(Call call) throws JSONException {
        JSONObject search = call.store.object("studySearch").optJSONObject(call.param("hosId"));
        if (search == null) {
            return Call.fail("0001", "该医院暂未开通影像查询");
        }
        JSONObject answer = Call.ok();
        for (java.util.Iterator<String> keys = search.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, search.get(key));
        }
        return answer;
    }

    /**
     * StudyQueryRequest (hospitalId, accessNumber, patientHosId, patientName, studyDate
     * yyyy-MM-dd): the hospital's studies that match every value sent, under "imgList".
     */
    private static JSONObject queryImgFromCloud(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONArray list = new JSONArray();
        JSONArray studies = call.store.list("studies");
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < studies.length(); i++) {
            JSONObject study = studies.getJSONObject(i);
            if (call.param("hospitalId").equals(study.optString("hospitalId"))
                    && (call.param("accessNumber").isEmpty() || call.param("accessNumber").equals(study.optString("accessNumber")))
                    && (call.param("patientHosId").isEmpty() || call.param("patientHosId").equals(study.optString("patientHosId")))
                    && (call.param("patientName").isEmpty() || study.optString("patientRealName").contains(call.param("patientName")))
                    && (call.param("studyDate").isEmpty() || call.param("studyDate").equals(
                            day.format(new java.util.Date(Long.parseLong(study.optString("studyDate"))))))) {
                list.put(asImgListItem(study));
            }
        }
        return Call.ok().put("imgList", list);
    }

    /** PatientImageRequest (hospitalId, studyId, patientName, imageDesc): the study is put in the user's cloud. */
    private static JSONObject saveImg(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        if (study(call.store, call.param("hospitalId"), call.param("studyId")) == null) {
            return Call.fail("0001", "未找到该影像");
        }
        if (!asLinks(call.store, userId).contains(call.param("hospitalId") + "/" + call.param("studyId"))) {
            call.store.list("myStudies").put(new JSONObject().put("userId", userId)
                    .put("hospitalId", call.param("hospitalId")).put("studyId", call.param("studyId"))
                    .put("patientName", call.param("patientName")).put("imageDesc", call.param("imageDesc")));
        }
        return Call.ok();
    }
}
