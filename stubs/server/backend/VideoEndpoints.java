/*
 * Stand-in for the app's backend (not the real server): the paths of video consultations.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * The case of a video order (its complaint, the uploads' check types, the close), its payment
 * number and its room. Orders live in BookingEndpoints's "orders" collection (an order holds its
 * number until cancelled): orderState 6 waits for payment, 0 is paid, 3 cancelled; handleState
 * "-1" not yet handled, "0" waiting for the video, "1" in the room, "2" ended, "3" cancelled. The
 * uploads are ConsultEndpoints' "consultUploads", the studies StudyEndpoints' "studies".
 */
final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/updateAttachmentByPatient.htm", VideoEndpoints::updateAttachment);
        routes.put("/savePatientConsultation.htm", VideoEndpoints::saveConsultation);
        routes.put("/closePatientConsultationState.htm", VideoEndpoints::closeConsultation);
        routes.put("/getPayNo.htm", VideoEndpoints::getPayNo);
        routes.put("/getRoomPwd.htm", VideoEndpoints::getRoomPwd);
        routes.put("/enterPatientConsultation.htm", VideoEndpoints::enterConsultation);
        routes.put("/outPatientConsultationState.htm", VideoEndpoints::outConsultation);
    }

    /** The user's order named by the orderId parameter, or null. */
    private static JSONObject order(Call call, String userId) {
        JSONObject order = call.store.find("orders", "orderId", call.param("orderId"));
        return order != null && userId.equals(order.optString("userId")) ? order : null;
    }

    /** FileCheckRequest: fileId, checkType and checkTime (yyyy-MM-dd) of one of the user's uploads. */
    private static JSONObject updateAttachment(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject file = call.store.find("consultUploads", "fileId", call.param("fileId"));
        if (file == null || !userId.equals(file.optString("userId"))) {
            return Call.fail("0001", "附件不存在");
        }
        if (call.param("checkType").isEmpty()) {
            return Call.fail("0001", "请选择检查类型");
        }
        long checkTime;
        try {
            checkTime = LocalDate.parse(call.param("checkTime")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return Call.fail("0001", "检查日期格式不正确");
        }
        // kept as the epoch milliseconds the order detail answers
        file.put("checkType", call.param("checkType")).put("checkTime", String.valueOf(checkTime));
        return Call.ok();
    }

    /**
     * CaseSubmitRequest: orderId, patientId, suit, attachList (upload paths joined by '#') and
     * imgList ("url,description" joined by '#'). The order then waits for payment.
     */
    private static JSONObject saveConsultation(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId);
        if (order == null || order.optInt("orderState") != 6) {
            return Call.fail("0001", "订单不存在或已失效");
        }
        if (call.param("suit").trim().isEmpty()) {
            return Call.fail("0001", "病情描述不能为空");
        }
        JSONArray files = new JSONArray();
        for (String path : call.param("attachList").split("#")) {
            // the upload's URL names its file: ...?filePath=<fileId>
            String fileId = path.replaceAll(".*[?&]filePath=([^&]*).*", "$1");
            JSONObject file = call.store.find("consultUploads", "fileId", fileId);
            if (file != null && userId.equals(file.optString("userId"))) {
                files.put(fileId);
            }
        }
        JSONArray studies = new JSONArray();
        for (String image : call.param("imgList").split("#")) {
            // "url,description": the URL (StudyEndpoints' viewer page) names one of the user's studies
            String url = image.replaceAll(",.*", "");
            String hospitalId = url.replaceAll(".*[?&]hospitalId=([^&]*).*", "$1");
            String studyId = url.replaceAll(".*[?&]studyPk=([^&]*).*", "$1");
            JSONArray mine = StudyEndpoints.myStudies(call.store, userId);
            for (int i = 0; i < mine.length(); i++) {
                JSONObject study = mine.getJSONObject(i);
                if (hospitalId.equals(study.optString("hospitalId")) && studyId.equals(study.optString("studyId"))) {
                    studies.put(studyId);
                }
            }
        }
        order.put("patientId", call.param("patientId")).put("suit", call.param("suit"))
                .put("files", files).put("studies", studies);
        return Call.ok();
    }

    /** OrderIdParams: cancels an order not yet in the room, which frees its number. */
    private static JSONObject closeConsultation(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId);
        if (order == null) {
            return Call.fail("0001", "订单不存在");
        }
        if (order.optInt("orderState") == 3 || "1".equals(order.optString("handleState"))
                || "2".equals(order.optString("handleState"))) {
            return Call.fail("0001", "该订单不能关闭");
        }
        order.put("orderState", 3).put("handleState", "3").put("cancelFlag", 0);
        return Call.ok();
    }

    /**
     * VersionPayParams: orderId, payType (0 Alipay, 1 WeChat), version. A free order is paid at
     * once (payInfo "0"); otherwise the pay SDK's order string, which the stand-ins answer unpaid.
     */
    private static JSONObject getPayNo(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId);
        if (order == null || order.optInt("orderState") != 6) {
            return Call.fail("0001", "订单不是待支付状态");
        }
        if (order.optDouble("regFee", 0) <= 0) {
            order.put("orderState", 0).put("handleState", "0").put("cancelFlag", 0);
            return Call.ok().put("payInfo", "0");
        }
        String orderId = order.optString("orderId");
        if ("1".equals(call.param("payType"))) {
            JSONObject wechat = new JSONObject().put("appId", "wx0000000000000000").put("partnerId", "1900000000")
                    .put("prepayId", "wx" + orderId).put("nonceStr", orderId).put("timeStamp", "1797465600")
                    .put("packageValue", "Sign=WXPay").put("sign", "STANDIN");
            return Call.ok().put("payInfo", wechat.toString());
        }
        return Call.ok().put("payInfo", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + order.optString("regFee")
                + "\"&subject=\"视频问诊\"&sign=\"STANDIN\"");
    }

    /** OptionalPatientRequest: the room password of the patient (patientId), from roomPasswords. */
    private static JSONObject getRoomPwd(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        JSONObject password = call.store.find("roomPasswords", "patientId", call.param("patientId"));
        if (password == null) {
            return Call.fail("0001", "没有房间密码");
        }
        return Call.ok().put("pwd", password.optString("pwd"));
    }

    /** OrderIdParams: a paid order waiting for or in its video gets its room and the video server. */
    private static JSONObject enterConsultation(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId);
        String handleState = order == null ? "" : order.optString("handleState");
        if (order == null || order.optInt("orderState") != 0 || !(handleState.equals("0") || handleState.equals("1"))) {
            return Call.fail("0001", "当前订单不能进入视频问诊");
        }
        if (order.optString("roomId").isEmpty()) {
            order.put("roomId", order.optString("orderId").replaceAll("\\D", ""));
        }
        order.put("handleState", "1");
        return Call.ok().put("roomId", order.optString("roomId"))
                .put("videoServer", call.store.object("videoServer").optString("address"));
    }

    /** OrderIdParams: leaving the room ends the video. */
    private static JSONObject outConsultation(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId);
        if (order == null || !"1".equals(order.optString("handleState"))) {
            return Call.fail("0001", "当前不在视频问诊中");
        }
        order.put("handleState", "2");
        return Call.ok();
    }

    /**
     * For BookingEndpoints' order answers: a video order's uploads (patientConsultationFileList)
     * and studies (studyList), as ConsultationDetail reads them.
     */
    static void addCase(Call call, JSONObject order, JSONObject json) throws JSONException {
        JSONArray fileList = new JSONArray();
        JSONArray files = order.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = call.store.find("consultUploads", "fileId", files.optString(i));
            if (file != null) {
                fileList.put(new JSONObject().put("fileId", file.optString("fileId"))
                        .put("checkType", file.optString("checkType")).put("checkTime", file.optString("checkTime"))
                        .put("fileName", file.optString("fileName")).put("filePath", call.url(file.optString("filePath")))
                        .put("fileType", file.optString("fileName").replaceAll(".*\\.", "")));
            }
        }
        JSONArray studyList = new JSONArray();
        JSONArray studies = order.optJSONArray("studies");
        for (int i = 0; studies != null && i < studies.length(); i++) {
            JSONArray all = call.store.list("studies");
            for (int j = 0; j < all.length(); j++) {
                JSONObject study = all.getJSONObject(j);
                if (studies.optString(i).equals(study.optString("studyId"))) {
                    studyList.put(new JSONObject().put("accessNumber", study.optString("accessNumber"))
                            .put("hospitalId", study.optString("hospitalId")).put("localStudyId", study.optString("studyId"))
                            .put("studyModality", study.optString("modality")).put("patientHosId", study.optString("patientHosId"))
                            .put("remoteStudyId", study.optString("studyId")).put("studyDate", study.optString("studyDate"))
                            .put("studyPatientName", study.optString("patientRealName")).put("studyUid", study.optString("studyUid")));
                }
            }
        }
        if (files != null || studies != null || "01".equals(order.optString("regType"))) {
            json.put("patientConsultationFileList", fileList).put("studyList", studyList);
        }
    }
}
