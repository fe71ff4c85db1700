/*
 * Stand-in for the app's backend (not the real server): the paths of image-text consultations.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Consultation orders live in the "orders" collection (regType "02", orderState 6 to pay, 0 paid,
 * 8 answered, 3 cancelled), beside the other order kinds that BookingEndpoints lists, pays and cancels.
 */
final class ConsultEndpoints {

    private ConsultEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/security/fillAndConfirmOrder.htm", ConsultEndpoints::fillAndConfirmOrder);
        routes.put("/uploadAttachment.htm", ConsultEndpoints::uploadAttachment);
        routes.put("/security/getOrderDetail.htm", ConsultEndpoints::getOrderDetail);
        routes.put("/security/cancelOrderNum.htm", ConsultEndpoints::cancelOrderNum);
        routes.put("/security/refundMemoList.htm", ConsultEndpoints::refundMemoList);
        routes.put("/savePatientRate.htm", ConsultEndpoints::savePatientRate);
        routes.put("/queryRateByOrder.htm", ConsultEndpoints::queryRateByOrder);
        routes.put("/saveAppeal.htm", ConsultEndpoints::saveAppeal);
    }

    /** A parameter the app sent, "" for one it left out or sent as null. */
    static String value(Call call, String name) {
        String value = call.param(name);
        return "null".equals(value) ? "" : value;
    }

    /** The user's order of that id, or null. */
    static JSONObject order(Call call, String userId, String orderId) {
        JSONObject order = call.store.find("orders", "orderId", orderId);
        return order != null && userId.equals(order.optString("userId")) ? order : null;
    }

    /**
     * ObjectiveRecordParams: a new order (state 6, to be paid, or confirmed when free) or, with
     * orderId, the change of an unpaid one; the uploaded files named by the upload* ids become its
     * attachments. Answers OrderResponse's orderId.
     */
    private static JSONObject fillAndConfirmOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject patient = call.store.find("patients", "patientId", value(call, "patientId"));
        if (patient == null || !userId.equals(patient.optString("userId"))) {
            return Call.fail("0001", "就诊人不存在");
        }
        String orderId = value(call, "orderId");
        JSONObject order;
        if (orderId.isEmpty()) {
            JSONObject doctor = call.store.find("doctors", "userId", value(call, "docId"));
            if (doctor == null) {
                return Call.fail("0001", "医生不存在");
            }
            order = newOrder(call, userId, doctor);
        } else {
            order = order(call, userId, orderId);
            if (order == null || order.optInt("orderState") != 6) {
                return Call.fail("0001", "该订单不能修改");
            }
        }
        order.put("patientId", patient.optString("patientId"))
                .put("patientName", patient.optString("patientName"))
                .put("sex", patient.optInt("patientSex"))
                .put("patientBirth", patient.optString("patientBirth"))
                .put("age", String.valueOf(age(patient.optString("patientBirth"))))
                .put("objectiveType", call.param("objectiveType").isEmpty() ? 0 : Integer.parseInt(call.param("objectiveType")))
                .put("objectiveMemo", value(call, "objectiveMemo"))
                .put("illnessName", value(call, "illnessName"))
                .put("suit", value(call, "illnessSuit"))
                .put("allergicHistory", value(call, "allergicHistory"))
                .put("imageReportFiles", uploads(call, "uploadExamines"))
                .put("studyFiles", uploads(call, "uploadStudys"))
                .put("caseFiles", uploads(call, "uploadCases"))
                .put("reportList", picked(call, "selExamines", "1", "id"))
                .put("inspectionList", picked(call, "selInspections", "0", "id"))
                .put("studyList", picked(call, "selStudys", "3", "remoteStudyId"))
                .put("caseList", picked(call, "selCases", "2", "id"));
        return Call.ok().put("orderId", order.optString("orderId"));
    }

    private static JSONObject newOrder(Call call, String userId, JSONObject doctor) throws JSONException {
        JSONArray orders = call.store.list("orders");
        long last = 20240000L;
        for (int i = 0; i < orders.length(); i++) {
            last = Math.max(last, orders.optJSONObject(i).optLong("orderId"));
        }
        String fee = call.store.object("consultFees").optString(doctor.optString("userId"), "0");
        JSONObject order = new JSONObject()
                .put("orderId", String.valueOf(last + 1))
                .put("userId", userId)
                .put("regType", value(call, "regType").isEmpty() ? "02" : value(call, "regType"))
                .put("docId", doctor.optString("userId"))
                .put("docName", doctor.optString("doctorName"))
                .put("deptId", doctor.optString("deptId"))
                .put("deptName", doctor.optString("deptName"))
                .put("hospitalId", doctor.optString("hospitalId"))
                .put("hospitalName", doctor.optString("hospitalName"))
                .put("regFee", fee)
                .put("regFeeYuan", String.format("%.2f", Double.parseDouble(fee)))
                .put("orderState", 6)
                .put("cancelFlag", 1)
                .put("opTime", System.currentTimeMillis())
                .put("orderTime", String.valueOf(System.currentTimeMillis()))
                .put("canAppeal", false)
                .put("canEvalute", false);
        orders.put(order);
        return order;
    }

    /**
     * The user's cloud records of a searchDiskData reportType (0 tests, 1 check reports, 2 case
     * records: diskData of that dataType; 3 studies: the user's cloud studies, as the picker lists
     * them) whose ids the comma list names.
     */
    private static JSONArray picked(Call call, String name, String reportType, String idField) throws JSONException {
        boolean studies = "3".equals(reportType);
        JSONArray records = studies ? StudyEndpoints.myStudies(call.store, call.userId()) : call.store.list("diskData");
        JSONArray picked = new JSONArray();
        for (String id : value(call, name).split(",")) {
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = studies ? StudyEndpoints.asStudyListItem(records.getJSONObject(i)) : records.getJSONObject(i);
                if (id.trim().equals(record.optString(idField)) && (studies || call.userId().equals(record.optString("userId"))
                        && reportType.equals(record.optString("dataType")))) {
                    picked.put(record);
                }
            }
        }
        return picked;
    }

    /** The uploaded files whose ids the comma list names, as the order detail lists its files. */
    private static JSONArray uploads(Call call, String name) throws JSONException {
        JSONArray files = new JSONArray();
        for (String fileId : value(call, name).split(",")) {
            JSONObject upload = call.store.find("consultUploads", "fileId", fileId.trim());
            if (upload != null) {
                String fileName = upload.optString("fileName");
                files.put(new JSONObject().put("fileId", fileId.trim()).put("fileName", fileName)
                        .put("fileType", fileName.substring(fileName.lastIndexOf('.') + 1))
                        .put("filePath", upload.optString("filePath")).put("fileUrl", upload.optString("filePath")));
            }
        }
        return files;
    }

    /**
     * UploadFileService's multipart post (tokenId in the query, the file under "file", type,
     * checkTime and patientId): the server keeps the file and answers ResponseParser's
     * "attachement" with its id and URL (filePath=<id> in the URL's query names the file, as
     * SelectPhotoActivity reads it).
     */
    private static JSONObject uploadAttachment(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        byte[] content = call.files.get("file");
        if (content == null || content.length == 0) {
            return Call.fail("0001", "请选择要上传的文件");
        }
        String name = call.param("file");
        name = name.substring(name.lastIndexOf('/') + 1);
        String fileId = "F" + (9001 + call.store.list("consultUploads").length());
        String path = "/upload/" + fileId + name.substring(Math.max(0, name.lastIndexOf('.')));
        call.store.files().put(path, content);
        JSONObject upload = new JSONObject().put("fileId", fileId).put("userId", userId)
                .put("patientId", value(call, "patientId")).put("type", value(call, "type"))
                .put("checkTime", value(call, "checkTime"))
                .put("fileName", name).put("filePath", path + "?filePath=" + fileId + "&t=1");
        call.store.list("consultUploads").put(upload);
        return Call.ok().put("attachement", new JSONObject().put("fileId", fileId).put("filePathId", fileId)
                .put("fileName", name).put("filePath", call.url(upload.optString("filePath"))));
    }

    /**
     * OrderRequest's orderId: the order as OrderDetailParser reads it under "orderDetail", its state
     * as orderStatus, with orderState 2 (the consultation kind, whose patient panel offers
     * cancelling), its doctor's title and the server's time beside the order's for the payment countdown.
     */
    private static JSONObject getOrderDetail(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId, value(call, "orderId"));
        if (order == null) {
            return Call.fail("0001", "订单不存在");
        }
        if (!order.has("orderTime")) {
            // a seeded order counts as placed when the server first shows it
            order.put("orderTime", String.valueOf(System.currentTimeMillis()));
        }
        JSONObject doctor = call.store.find("doctors", "userId", order.optString("docId"));
        JSONObject detail = new JSONObject(order.toString())
                .put("doctorTitle", doctor == null ? "" : doctor.optString("doctorTitle"))
                .put("orderStatus", order.optString("orderState"))
                .put("handleStr", order.optString("orderState"))
                .put("orderState", 2)
                .put("currentTime", String.valueOf(System.currentTimeMillis()));
        for (String list : new String[] {"imageReportFiles", "studyFiles", "caseFiles"}) {
            JSONArray files = detail.optJSONArray(list);
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.optJSONObject(i);
                file.put("filePath", call.url(file.optString("filePath"))).put("fileUrl", call.url(file.optString("fileUrl")));
            }
        }
        return Call.ok().put("orderDetail", detail);
    }

    /** How many orders the user has cancelled (CancelNumResponse's cancelNum); three end the right to cancel. */
    private static JSONObject cancelOrderNum(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONArray orders = call.store.list("orders");
        int count = 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (userId.equals(order.optString("userId")) && order.optBoolean("cancelledByUser")) {
                count++;
            }
        }
        return Call.ok().put("cancelNum", String.valueOf(count));
    }

    /** The reasons CancleOrderActivity offers (MemoListResponse's memoList); the last takes the user's own text. */
    private static JSONObject refundMemoList(Call call) throws JSONException {
        if (call.userId() == null) {
            return Call.sessionInvalid();
        }
        return Call.ok().put("memoList", call.store.list("refundMemos"));
    }

    /**
     * OrderSubmitRequest: the rating of a finished order that may still be rated (a consultation
     * with canEvalute, a handled video order not yet rated), which is then rated (hasRate); a value
     * the screen leaves out (doctor, order type, patient) is the order's own.
     */
    private static JSONObject savePatientRate(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId, value(call, "orderId"));
        if (order == null || !order.optBoolean("canEvalute") && !("2".equals(order.optString("handleState")) && order.optInt("hasRate") == 0)) {
            return Call.fail("0001", "该订单不能评价");
        }
        JSONObject doctor = call.store.find("doctors", "userId", or(value(call, "docId"), order.optString("docId")));
        JSONArray rates = call.store.list("consultRates");
        JSONObject rate = new JSONObject().put("id", "R" + (7001 + rates.length()))
                .put("orderId", order.optString("orderId")).put("userId", userId)
                .put("patientId", or(value(call, "patientId"), order.optString("patientId")))
                .put("docId", or(value(call, "docId"), order.optString("docId")))
                .put("docName", doctor != null ? doctor.optString("doctorName") : order.optString("docName"))
                .put("regType", or(value(call, "regType"), order.optString("regType")))
                .put("handle", Integer.parseInt(call.param("handle")))
                .put("manner", Integer.parseInt(call.param("manner")))
                .put("recommend", call.param("recommend"))
                .put("content", value(call, "content"))
                .put("createTime", String.valueOf(System.currentTimeMillis()))
                .put("status", 1);
        rates.put(rate);
        order.put("canEvalute", false).put("hasRate", 1);
        return Call.ok();
    }

    /** Full years since a yyyy-MM-dd birth date, 0 for none. */
    static int age(String birth) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birth), java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    /** OrderQueryParams' orderID: the rating of that order, as RateResponse reads it under "rate". */
    private static JSONObject queryRateByOrder(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject rate = call.store.find("consultRates", "orderId", value(call, "orderID"));
        if (rate == null || !userId.equals(rate.optString("userId"))) {
            return Call.fail("0001", "该订单暂无评价");
        }
        return Call.ok().put("rate", rate);
    }

    /** AppealRequest: kept in consultAppeals; an order is appealed once. */
    private static JSONObject saveAppeal(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject order = order(call, userId, value(call, "orderId"));
        if (order == null || !order.optBoolean("canAppeal")) {
            return Call.fail("0001", "该订单不能申诉");
        }
        JSONArray appeals = call.store.list("consultAppeals");
        appeals.put(new JSONObject().put("appealId", "A" + (8001 + appeals.length()))
                .put("orderId", order.optString("orderId")).put("userId", userId)
                .put("patientId", value(call, "patientId")).put("patientName", value(call, "patientName"))
                .put("appealMobile", value(call, "appealMobile")).put("appealEmail", value(call, "appealEmail"))
                .put("appealContent", value(call, "appealContent")));
        order.put("canAppeal", false);
        return Call.ok();
    }
}
