/*
 * Stand-in for the app's backend (not the real server): the paths of hospitals and patients.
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
        routes.put("/searchHospital.htm", HospitalEndpoints::searchHospital);
        routes.put("/getAreaList.htm", HospitalEndpoints::getAreaList);
        routes.put("/getAdImgs.htm", HospitalEndpoints::getAdImgs);
        routes.put("/checkHosFun.htm", HospitalEndpoints::checkHosFun);
        routes.put("/queryHospitalInfo.htm", HospitalEndpoints::queryHospitalInfo);
        routes.put("/getBigDept.htm", HospitalEndpoints::getBigDept);
        routes.put("/getDeptByParent.htm", HospitalEndpoints::getDeptByParent);
        routes.put("/queryHotHospital.htm", HospitalEndpoints::queryHotHospital);
        routes.put("/queryHotDocList.htm", HospitalEndpoints::queryHotDocList);
        routes.put("/getProvice.htm", HospitalEndpoints::getProvice);
        routes.put("/getCity.htm", HospitalEndpoints::getCity);
        routes.put("/queryHospitalList.htm", HospitalEndpoints::queryHospitalList);
        routes.put("/queryPatientList.htm", HospitalEndpoints::queryPatientList);
        routes.put("/deletePatient.htm", HospitalEndpoints::deletePatient);
        routes.put("/getNameLetters.htm", HospitalEndpoints::getNameLetters);
        routes.put("/getPatientByIdCard.htm", HospitalEndpoints::getPatientByIdCard);
        routes.put("/savePatient.htm", HospitalEndpoints::savePatient);
    }

    /** A filter parameter: empty when not sent or sent as "null". */
    private static String filter(Call call, String name) {
        String value = call.param(name);
        return value.equals("null") ? "" : value;
    }

    /** The hospitals of the provinceCode and cityCode sent, whose name holds hospitalName (each only when sent). */
    private static JSONArray hospitals(Call call) {
        JSONArray hospitals = call.store.list("hospitals");
        JSONArray found = new JSONArray();
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.optJSONObject(i);
            if ((filter(call, "provinceCode").isEmpty() || filter(call, "provinceCode").equals(hospital.optString("provinceCode")))
                    && (filter(call, "cityCode").isEmpty() || filter(call, "cityCode").equals(hospital.optString("cityCode")))
                    && hospital.optString("hospitalName").contains(filter(call, "hospitalName"))) {
                found.put(hospital);
            }
        }
        return found;
    }

    /** SelectHospitalActivity2's list by city (and name), as HospitalListResponse2 reads it under "hosList". */
    private static JSONObject searchHospital(Call call) throws JSONException {
        JSONArray hospitals = hospitals(call);
        JSONArray hosList = new JSONArray();
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.getJSONObject(i);
            hosList.put(new JSONObject()
                    .put("hosId", hospital.optString("hospitalId"))
                    .put("hosName", hospital.optString("hospitalName"))
                    .put("hosAddr", hospital.optString("address"))
                    .put("hosTel", hospital.optString("phone"))
                    .put("hosLevel", hospital.optString("hospitalLevel"))
                    .put("hosPhoto", call.url(hospital.optString("hospitalImg"))));
        }
        return Call.ok().put("hosList", hosList);
    }

    /** The cities with hospitals, as CityListResponse reads them under "areaList". */
    private static JSONObject getAreaList(Call call) throws JSONException {
        return Call.ok().put("areaList", call.store.list("cities"));
    }

    /** The banners of the area (type 1, a city code) or hospital (type 3, a hospital id), as AdListResponse reads them. */
    private static JSONObject getAdImgs(Call call) throws JSONException {
        JSONArray ads = call.store.list("adImgs");
        JSONArray adImgs = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optString("type").equals(call.param("type")) && ad.optString("areaCode").equals(call.param("areaCode"))) {
                adImgs.put(new JSONObject(ad.toString()).put("url", call.url(ad.optString("url")))
                        .put("jumpUrl", call.url(ad.optString("jumpUrl"))));
            }
        }
        return Call.ok().put("adImgs", adImgs);
    }

    /** The functions hosId has open, as HospitalFunctionResponse reads them: "hosFunc" keys "1" to "8". */
    private static JSONObject checkHosFun(Call call) throws JSONException {
        JSONObject hospital = call.store.find("hospitals", "hospitalId", call.param("hosId"));
        if (hospital == null) {
            return Call.fail("0001", "医院不存在");
        }
        String[] states = {"regState", "checkState", "cloudState", "consultState", "remoteConsultState", "videoState", "queueState", "fetalState"};
        JSONObject hosFunc = new JSONObject();
        for (int i = 0; i < states.length; i++) {
            hosFunc.put(String.valueOf(i + 1), hospital.optInt(states[i]));
        }
        return Call.ok().put("hosFunc", hosFunc);
    }

    /** One hospital's profile, as HospitalInfoResponse reads it under "hospitalInfo". */
    private static JSONObject queryHospitalInfo(Call call) throws JSONException {
        JSONObject hospital = call.store.find("hospitals", "hospitalId", call.param("hospitalId"));
        if (hospital == null) {
            return Call.fail("0001", "医院不存在");
        }
        return Call.ok().put("hospitalInfo", hospitalInfo(call, hospital));
    }

    /** A hospital record under the names the hospital info and hot hospital responses read. */
    private static JSONObject hospitalInfo(Call call, JSONObject hospital) throws JSONException {
        return new JSONObject()
                .put("hospitalId", hospital.optString("hospitalId"))
                .put("hospitalName", hospital.optString("hospitalName"))
                .put("hospitalDesc", hospital.optString("description"))
                .put("hospitalTel", hospital.optString("phone"))
                .put("hospitalUrl", hospital.optString("website"))
                .put("hospitalLogoPhoto", call.url(hospital.optString("hospitalImg")))
                .put("hospitalAddr", hospital.optString("address"));
    }

    /** The hospitals marked hot, as the app's HospitalListResponse reads them under "hospitalList". */
    private static JSONObject queryHotHospital(Call call) throws JSONException {
        JSONArray hospitals = call.store.list("hospitals");
        JSONArray hospitalList = new JSONArray();
        for (int i = 0; i < hospitals.length(); i++) {
            if (hospitals.getJSONObject(i).optInt("hot") == 1) {
                hospitalList.put(hospitalInfo(call, hospitals.getJSONObject(i)));
            }
        }
        return Call.ok().put("hospitalList", hospitalList);
    }

    /**
     * The recommended doctors (the seed's hotDoctors, in that order) of hospitalId or of cityCode
     * when either is sent, at most count, as DoctorListResponse reads them under "docList".
     */
    private static JSONObject queryHotDocList(Call call) throws JSONException {
        JSONArray hot = call.store.list("hotDoctors");
        JSONArray docList = new JSONArray();
        int count = filter(call, "count").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(call.param("count"));
        for (int i = 0; i < hot.length() && docList.length() < count; i++) {
            JSONObject doctor = call.store.find("doctors", "userId", hot.getString(i));
            JSONObject hospital = call.store.find("hospitals", "hospitalId", doctor.optString("hospitalId"));
            if ((filter(call, "hospitalId").isEmpty() || filter(call, "hospitalId").equals(doctor.optString("hospitalId")))
                    && (filter(call, "cityCode").isEmpty() || filter(call, "cityCode").equals(hospital.optString("cityCode")))) {
                docList.put(new JSONObject(doctor.toString()).put("docPhoto", call.url(doctor.optString("docPhoto"))));
            }
        }
        return Call.ok().put("docList", docList);
    }

    /** The departments of hospitalId under the parent, as DeptListResponse reads them under "deptList". */
    private static JSONObject deptList(Call call, String parentId) throws JSONException {
        JSONArray departments = call.store.list("departments");
        JSONArray deptList = new JSONArray();
        for (int i = 0; i < departments.length(); i++) {
            JSONObject dept = departments.getJSONObject(i);
            if (dept.optString("hospitalId").equals(call.param("hospitalId")) && dept.optString("parentId").equals(parentId)) {
                deptList.put(dept);
            }
        }
        return Call.ok().put("deptList", deptList);
    }

    /** The top departments of hospitalId. */
    private static JSONObject getBigDept(Call call) throws JSONException {
        return deptList(call, "");
    }

    /** The sub-departments of deptId in hospitalId. */
    private static JSONObject getDeptByParent(Call call) throws JSONException {
        return deptList(call, call.param("deptId"));
    }

    /** The provinces, as CodeListResponse("provinceInfo") reads them. */
    private static JSONObject getProvice(Call call) throws JSONException {
        return Call.ok().put("provinceInfo", codes(call.store.list("provinces"), "province", null, ""));
    }

    /** The cities of provinceCode, as CodeListResponse("cityInfo") reads them. */
    private static JSONObject getCity(Call call) throws JSONException {
        return Call.ok().put("cityInfo", codes(call.store.list("cities"), "city", "provinceCode", filter(call, "provinceCode")));
    }

    /** Records as {code, name} from their &lt;kind&gt;Code and &lt;kind&gt;Name, those whose field has the value (all when field is null). */
    private static JSONArray codes(JSONArray records, String kind, String field, String value) throws JSONException {
        JSONArray codes = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (field == null || record.optString(field).equals(value)) {
                codes.put(new JSONObject().put("code", record.optString(kind + "Code")).put("name", record.optString(kind + "Name")));
            }
        }
        return codes;
    }

    /** The hospitals of provinceCode and cityCode, as HospitalListResponse reads them under "hospitalList". */
    private static JSONObject queryHospitalList(Call call) throws JSONException {
        return Call.ok().put("hospitalList", hospitals(call));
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

    /** The token's user's patient of patientId, or null. */
    private static JSONObject ownPatient(Call call, String userId) {
        JSONObject patient = call.store.find("patients", "patientId", call.param("patientId"));
        return patient != null && userId.equals(patient.optString("userId")) ? patient : null;
    }

    /** Removes one of the token's user's patients. */
    private static JSONObject deletePatient(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject patient = ownPatient(call, userId);
        if (patient == null) {
            return Call.fail("0001", "就诊人不存在");
        }
        JSONArray patients = call.store.list("patients");
        for (int i = 0; i < patients.length(); i++) {
            if (patients.get(i) == patient) {
                patients.remove(i);
                break;
            }
        }
        return Call.ok();
    }

    /** GB2312 position (row * 100 + column) where each pinyin initial starts, for the first-level characters. */
    private static final int[] LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
        3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** The pinyin initials of name (letters and digits as they are), as LetterListResponse reads "letterList". */
    private static JSONObject getNameLetters(Call call) throws JSONException {
        StringBuilder letters = new StringBuilder();
        for (char c : call.param("name").toCharArray()) {
            byte[] code = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("GB2312"));
            if (code.length == 2) {
                int position = ((code[0] & 0xff) - 160) * 100 + (code[1] & 0xff) - 160;
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (position >= LETTER_STARTS[i] && position < LETTER_STARTS[i + 1]) {
                        letters.append(LETTERS.charAt(i));
                    }
                }
            } else if (Character.isLetterOrDigit(c)) {
                letters.append(Character.toUpperCase(c));
            }
        }
        if (letters.length() == 0) {
            return Call.fail("0001", "无法识别姓名");
        }
        return Call.ok().put("letterList", new JSONArray().put(letters.toString()).toString());
    }

    /**
     * The sex and birth an 18-digit ID card number carries, and the patientId of the user's
     * patient with that card ("" when none), as PatientInfoResponse reads them under "info".
     */
    private static JSONObject getPatientByIdCard(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        String idCard = call.param("idCard");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
        } catch (RuntimeException e) {
            return Call.fail("0001", "身份证号码有误");
        }
        String patientId = "";
        JSONArray patients = call.store.list("patients");
        for (int i = 0; i < patients.length(); i++) {
            JSONObject patient = patients.getJSONObject(i);
            if (userId.equals(patient.optString("userId")) && idCard.equalsIgnoreCase(patient.optString("cardId"))) {
                patientId = patient.optString("patientId");
            }
        }
        long millis = birth.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return Call.ok().put("info", new JSONObject().put("patientId", patientId)
                .put("patientSex", (idCard.charAt(16) - '0') % 2).put("patientBirth", String.valueOf(millis)));
    }

    /**
     * Adds a patient (no patientId; at most initInfo's patientCount a user) or changes the sent
     * fields of one of the user's patients; a new or changed mobile needs the code /sendMessage.htm
     * last sent to it (use 95). Answers the patientId, as PatientIdResponse reads it.
     */
    private static JSONObject savePatient(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject patient;
        if (call.param("patientId").isEmpty()) {
            JSONArray patients = call.store.list("patients");
            int count = 0;
            for (int i = 0; i < patients.length(); i++) {
                JSONObject other = patients.getJSONObject(i);
                if (userId.equals(other.optString("userId"))) {
                    count++;
                    if (other.optString("cardId").equalsIgnoreCase(call.param("idCard"))) {
                        return Call.fail("0001", "该就诊人已添加");
                    }
                }
            }
            if (count >= call.store.object("initInfo").optInt("patientCount")) {
                return Call.fail("0001", "就诊人数量已达上限");
            }
            int id = 3001;
            while (call.store.find("patients", "patientId", "P" + id) != null) {
                id++;
            }
            patient = new JSONObject().put("patientId", "P" + id).put("userId", userId)
                    .put("cardType", "1").put("relation", "");
        } else {
            patient = ownPatient(call, userId);
            if (patient == null) {
                return Call.fail("0001", "就诊人不存在");
            }
        }
        String mobile = call.param("patientMobile");
        if (!mobile.isEmpty() && !mobile.equals(patient.optString("patientMobile"))) {
            if (!AccountEndpoints.takeCode(call.store, mobile, call.param("verifyCode"), "95")) {
                return Call.fail("0001", "验证码错误");
            }
        }
        String[][] fields = {{"patientName", "patientName"}, {"patientNameLetter", "nameLetter"}, {"cardType", "cardType"},
            {"idCard", "cardId"}, {"patientBirth", "patientBirth"}, {"national", "national"},
            {"patientMobile", "patientMobile"}, {"address", "patientAddr"}};
        for (String[] field : fields) {
            if (call.params.containsKey(field[0])) {
                patient.put(field[1], call.param(field[0]));
            }
        }
        if (call.params.containsKey("patientSex")) {
            patient.put("patientSex", Integer.parseInt(call.param("patientSex")));
        }
        if (call.param("patientId").isEmpty()) {
            call.store.list("patients").put(patient);
        }
        return Call.ok().put("patientId", patient.optString("patientId"));
    }
}
