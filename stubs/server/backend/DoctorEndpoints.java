/*
 * Stand-in for the app's backend (not the real server): the paths of departments and doctors.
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
        routes.put("/queryDoctorList.htm", DoctorEndpoints::queryDoctorList);
        routes.put("/queryDeptInfo.htm", DoctorEndpoints::queryDeptInfo);
        routes.put("/searchDocAndDept.htm", DoctorEndpoints::searchDocAndDept);
        routes.put("/queryDoctorInfo.htm", DoctorEndpoints::queryDoctorInfo);
        routes.put("/queryDoctorSchemeCntNew.htm", DoctorEndpoints::queryDoctorSchemeCnt);
        routes.put("/queryRateList.htm", DoctorEndpoints::queryRateList);
        routes.put("/saveAttentionDoc.htm", DoctorEndpoints::saveAttentionDoc);
        routes.put("/queryAttentionDocList.htm", DoctorEndpoints::queryAttentionDocList);
    }

    /**
     * A doctor record as DoctorListResponse and DoctorInfoResponse read it: the photo as a URL,
     * the rating sums of the doctor's rates, the follower count and whether the caller follows.
     */
    static JSONObject doctorJson(Call call, JSONObject doctor) throws JSONException {
        JSONObject json = new JSONObject(doctor.toString());
        String doctorId = doctor.optString("userId");
        json.put("docPhoto", call.url(doctor.optString("docPhoto")));
        int count = 0;
        int manner = 0;
        int handle = 0;
        JSONArray rates = call.store.list("rates");
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            if (doctorId.equals(rate.optString("doctorId"))) {
                count++;
                manner += rate.optInt("manner");
                handle += rate.optInt("handle");
            }
        }
        json.put("rateCount", count).put("rateManner", manner).put("rateHandle", handle);
        json.put("fllowedCnt", followers(call.store, doctorId));
        json.put("isFllowed", isFollowed(call.store, call.userId(), doctorId) ? 1 : 0);
        return json;
    }

    private static int followers(Store store, String doctorId) {
        JSONArray follows = store.list("follows");
        int count = 0;
        for (int i = 0; i < follows.length(); i++) {
            if (doctorId.equals(follows.optJSONObject(i).optString("doctorId"))) {
                count++;
            }
        }
        return count;
    }

    private static boolean isFollowed(Store store, String userId, String doctorId) {
        return followIndex(store, userId, doctorId) >= 0;
    }

    private static int followIndex(Store store, String userId, String doctorId) {
        JSONArray follows = store.list("follows");
        for (int i = 0; userId != null && i < follows.length(); i++) {
            JSONObject follow = follows.optJSONObject(i);
            if (userId.equals(follow.optString("userId")) && doctorId.equals(follow.optString("doctorId"))) {
                return i;
            }
        }
        return -1;
    }

    /** The doctors of deptId and of its sub-departments under "docList" (DoctorListResponse). */
    private static JSONObject queryDoctorList(Call call) throws JSONException {
        JSONArray docList = new JSONArray();
        JSONArray doctors = call.store.list("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            JSONObject dept = call.store.find("departments", "deptId", doctor.optString("deptId"));
            if (doctor.optString("deptId").equals(call.param("deptId"))
                    || dept != null && dept.optString("parentId").equals(call.param("deptId"))) {
                docList.put(doctorJson(call, doctor));
            }
        }
        return Call.ok().put("docList", docList);
    }

    /** The department of deptId under "deptInfo" (DeptInfoResponse): deptId, deptName, deptDesc. */
    private static JSONObject queryDeptInfo(Call call) throws JSONException {
        JSONObject dept = call.store.find("departments", "deptId", call.param("deptId"));
        if (dept == null) {
            return Call.fail("0001", "科室不存在");
        }
        JSONObject deptInfo = new JSONObject().put("deptId", dept.optString("deptId"))
                .put("deptName", dept.optString("deptName")).put("deptDesc", dept.optString("description"));
        return Call.ok().put("deptInfo", deptInfo);
    }

    /**
     * The departments and doctors of hospitalId whose name (a doctor's skill too) holds searchWord,
     * under "deptList" and "docList" with the short names DeptDoctorResponse reads.
     */
    private static JSONObject searchDocAndDept(Call call) throws JSONException {
        String hospitalId = call.param("hospitalId");
        String word = call.param("searchWord");
        JSONArray deptList = new JSONArray();
        JSONArray depts = call.store.list("departments");
        for (int i = 0; i < depts.length(); i++) {
            JSONObject dept = depts.getJSONObject(i);
            if (dept.optString("hospitalId").equals(hospitalId) && dept.optString("deptName").contains(word)) {
                deptList.put(new JSONObject().put("deptId", dept.optString("deptId")).put("deptName", dept.optString("deptName")));
            }
        }
        JSONArray docList = new JSONArray();
        JSONArray doctors = call.store.list("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            if (doctor.optString("hospitalId").equals(hospitalId) && (doctor.optString("doctorName").contains(word)
                    || doctor.optString("doctorSkill").contains(word))) {
                docList.put(new JSONObject().put("userId", doctor.optString("userId"))
                        .put("docName", doctor.optString("doctorName")).put("docSex", doctor.optInt("doctorSex"))
                        .put("deptId", doctor.optString("deptId")).put("deptName", doctor.optString("deptName"))
                        .put("hosId", hospitalId).put("hosName", doctor.optString("hospitalName"))
                        .put("docPhoto", call.url(doctor.optString("docPhoto")))
                        .put("docTitle", doctor.optString("doctorTitle")).put("docSkill", doctor.optString("doctorSkill"))
                        .put("docResume", doctor.optString("doctorResume")));
            }
        }
        return Call.ok().put("deptList", deptList).put("docList", docList);
    }

    /** The doctor under "doctorInfo" and the sums of the doctor's rates under "rate" (DoctorInfoResponse). */
    private static JSONObject queryDoctorInfo(Call call) throws JSONException {
        JSONObject doctor = call.store.find("doctors", "userId", call.param("doctorId"));
        if (doctor == null) {
            return Call.fail("0001", "医生不存在");
        }
        JSONObject doctorInfo = doctorJson(call, doctor);
        int good = 0;
        int recommended = 0;
        JSONArray rates = call.store.list("rates");
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            if (doctor.optString("userId").equals(rate.optString("doctorId"))) {
                good += rate.optInt("manner") >= 4 && rate.optInt("handle") >= 4 ? 1 : 0;
                recommended += "0".equals(rate.optString("recommend")) ? 1 : 0;
            }
        }
        JSONObject rate = new JSONObject().put("manner", doctorInfo.getInt("rateManner"))
                .put("handle", doctorInfo.getInt("rateHandle")).put("count", doctorInfo.getInt("rateCount"))
                .put("goodCount", good).put("recomCount", recommended);
        return Call.ok().put("doctorInfo", doctorInfo).put("rate", rate);
    }

    /**
     * "schemeMap" (SchemeResponse): regScheme, the doctor's registration schedules (regType 33)
     * with a free number; videoScheme, the same for video (regType 01); msgScheme, the price of a
     * message consultation, -1 when the doctor takes none.
     */
    private static JSONObject queryDoctorSchemeCnt(Call call) throws JSONException {
        String doctorId = call.param("doctorId");
        JSONObject doctor = call.store.find("doctors", "userId", doctorId);
        if (doctor == null) {
            return Call.fail("0001", "医生不存在");
        }
        int reg = 0;
        int video = 0;
        JSONArray schemes = call.store.list("schedules");
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            if (doctorId.equals(scheme.optString("doctorId")) && BookingEndpoints.freeNumbers(call.store, scheme) > 0) {
                reg += "33".equals(scheme.optString("regType")) ? 1 : 0;
                video += "01".equals(scheme.optString("regType")) ? 1 : 0;
            }
        }
        JSONObject schemeMap = new JSONObject().put("regScheme", reg).put("regExtraScheme", 0)
                .put("videoScheme", video).put("msgScheme", doctor.optInt("hasMsg") == 1 ? doctor.optString("msgPrice", "0") : "-1");
        return Call.ok().put("schemeMap", schemeMap);
    }

    /**
     * The rates of docId under "rateList" (RateListResponse), newest first, count at a time: from
     * the start for lastId "0", else from the rate after lastId.
     */
    private static JSONObject queryRateList(Call call) throws JSONException {
        String doctorId = call.param("docId");
        String lastId = call.param("lastId");
        int count = Integer.parseInt(call.param("count"));
        boolean started = lastId.isEmpty() || "0".equals(lastId);
        JSONArray rateList = new JSONArray();
        JSONArray rates = call.store.list("rates");
        for (int i = 0; i < rates.length() && rateList.length() < count; i++) {
            JSONObject rate = rates.getJSONObject(i);
            if (!doctorId.equals(rate.optString("doctorId"))) {
                continue;
            }
            if (started) {
                rateList.put(rate);
            } else if (lastId.equals(rate.optString("id"))) {
                started = true;
            }
        }
        return Call.ok().put("rateList", rateList);
    }

    /** opType 0 follows doctorId, 1 unfollows it. */
    private static JSONObject saveAttentionDoc(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        String doctorId = call.param("doctorId");
        if (call.store.find("doctors", "userId", doctorId) == null) {
            return Call.fail("0001", "医生不存在");
        }
        int index = followIndex(call.store, userId, doctorId);
        if ("0".equals(call.param("opType")) && index < 0) {
            call.store.list("follows").put(new JSONObject().put("userId", userId).put("doctorId", doctorId));
        } else if ("1".equals(call.param("opType")) && index >= 0) {
            call.store.list("follows").remove(index);
        }
        return Call.ok();
    }

    /** The doctors the user follows under "docList" (DoctorListResponse). */
    private static JSONObject queryAttentionDocList(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray docList = new JSONArray();
        JSONArray follows = call.store.list("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject follow = follows.getJSONObject(i);
            JSONObject doctor = call.store.find("doctors", "userId", follow.optString("doctorId"));
            if (userId.equals(follow.optString("userId")) && doctor != null) {
                docList.put(doctorJson(call, doctor));
            }
        }
        return Call.ok().put("docList", docList);
    }
}
