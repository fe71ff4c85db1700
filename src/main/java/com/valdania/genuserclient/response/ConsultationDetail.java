/*
 * Turns the consultation object of a server reply into a Consultation model. parseData lets the
 * base class handle its part first, then copies fields one by one. It fails with JSONException
 * when orderId, patientId or patientName is empty or a required integer is missing. It hands the
 * studyList array to parseStudies and the patientConsultationFileList array to
 * parseConsultationFiles, which fills two lists that parseData creates. The result is kept in a
 * field and read back through getConsultation, which returns null until parseData has assigned it.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.model.Study;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.model.Attachment;
import com.valdania.api.model.Consultation;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationDetail extends BaseResponse {
    /**
     * Assigned at the start of parseData, before any checks, so if parsing throws partway this
     * holds the partly filled object.
     */
    private Consultation consultation;
    
    public final Consultation getConsultation() {
        return consultation;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        // The consultation key is required; getJSONObject throws JSONException when it is missing
        // or not an object.
        JSONObject resultJson = json.getJSONObject("consultation");
        consultation = new Consultation();
        // 会诊基本信息
        consultation.setHospitalId(StringUtils.nullToEmpty(resultJson.optString("hospitalId")));
        consultation.setHospitalName(StringUtils.nullToEmpty(resultJson.optString("hospitalName")));
        consultation.setOrderId(StringUtils.nullToEmpty(resultJson.optString("orderId")));
        // optString wrapped in nullToEmpty makes a missing key read as empty, so these checks
        // catch both an absent and a blank value.
        if ("".equals(consultation.getOrderId())) {
            throw new JSONException("orderId is error");
        }
        consultation.setPatientId(StringUtils.nullToEmpty(resultJson.optString("patientId")));
        if ("".equals(consultation.getPatientId())) {
            throw new JSONException("patientId is error");
        }
        consultation.setPatientName(StringUtils.nullToEmpty(resultJson.optString("patientName")));
        if ("".equals(consultation.getPatientName())) {
            throw new JSONException("patientName is error");
        }
        consultation.setDoctorId(StringUtils.nullToEmpty(resultJson.optString("doctorId")));
        String timeStamp = StringUtils.nullToEmpty(resultJson.optString("opTime"));
        // opTime, handleTime and patientBirth go through DateUtils.formatDateTimeSeconds, while
        // orderTime is stored as received.
        consultation.setOpTime(DateUtils.formatDateTimeSeconds(timeStamp));
        timeStamp = StringUtils.nullToEmpty(resultJson.optString("orderTime"));
        consultation.setOrderTime(timeStamp);
        // 门诊挂号信息
        JSONObject clinicJson = resultJson.getJSONObject("numResource");
        consultation.setSuit(StringUtils.nullToEmpty(resultJson.optString("suit")));
        consultation.setRegType(StringUtils.nullToEmpty(resultJson.optString("regType")));
        // Clinic fields are read only when the order type is not "02" (a message consultation has
        // no number); otherwise they keep the model's defaults. In that case resTimeSign is also a
        // required integer.
        if (!"02".equals(consultation.getOrderType())) {
            consultation.setResDate(StringUtils.nullToEmpty(clinicJson.optString("resDate")));
            consultation.setResTimeSign(clinicJson.getInt("resTimeSign"));
            consultation.setResTime(StringUtils.nullToEmpty(clinicJson.optString("resTime")));
            consultation.setNumId(StringUtils.nullToEmpty(clinicJson.optString("numId")));
            consultation.setResNumber(StringUtils.nullToEmpty(clinicJson.optString("resNumber")));
        }
        // 其它信息
        consultation.setRegFee(StringUtils.nullToEmpty(resultJson.optString("regFee")));
        // orderState is a required integer; getInt throws JSONException when it is missing or not
        // numeric.
        consultation.setOrderState(resultJson.getInt("orderState"));
        consultation.setHandleContent(StringUtils.nullToEmpty(resultJson.optString("handleContent")));
        timeStamp = StringUtils.nullToEmpty(resultJson.optString("handleTime"));
        consultation.setHandleTime(DateUtils.formatDateTimeSeconds(timeStamp));
        consultation.setHandleState(StringUtils.nullToEmpty(resultJson.optString("handleState")));
        consultation.setDoctorName(StringUtils.nullToEmpty(resultJson.optString("doctorName")));
        consultation.setDeptName(StringUtils.nullToEmpty(resultJson.optString("deptName")));
        consultation.setDoctorTitle(StringUtils.nullToEmpty(resultJson.optString("doctorTitle")));
        // 患者及影像检查信息
        timeStamp = StringUtils.nullToEmpty(resultJson.optString("patientBirth"));
        consultation.setPatientBirth(DateUtils.formatDateTimeSeconds(timeStamp));
        consultation.setPatientSex(resultJson.getInt("patientSex"));
        // patientAge is optional: when empty the model keeps its default, otherwise
        // Integer.parseInt needs plain digits, so "35" becomes 35 while "35y" throws
        // NumberFormatException.
        String patientAge = StringUtils.nullToEmpty(resultJson.optString("patientAge"));
        if (!"".equals(patientAge)) {
            consultation.setPatientAge(Integer.parseInt(patientAge));
        }
        // parseStudies can return null, so the studies may be null, whereas reports and images are
        // always non-null lists, possibly empty.
        ArrayList<Study> studies = parseStudies(resultJson);
        ArrayList<Attachment> reports = new ArrayList<Attachment>();
        ArrayList<Attachment> images = new ArrayList<Attachment>();
        parseConsultationFiles(resultJson, reports, images);
        consultation.setStudies(studies);
        consultation.setReports(reports);
        consultation.setImages(images);
        
        // These three flags are required integers and throw when absent; the two fields below are
        // set only when their key exists and otherwise keep the model's default, while isExpired
        // reads as empty when missing.
        consultation.setCancelFlag(resultJson.getInt("cancelFlag"));
        consultation.setHasRate(resultJson.getInt("hasRate"));
        consultation.setHasAppeal(resultJson.getInt("hasAppeal"));
        if (resultJson.has("addNumDateStr")) {
            consultation.setAddNumDateStr(StringUtils.nullToEmpty(resultJson
                    .optString("addNumDateStr")));
        }
        if (resultJson.has("timeFlag")) {
            consultation.setTimeFlag(StringUtils.nullToEmpty(resultJson
                    .optString("timeFlag")));
        }
        consultation.setIsExpired(StringUtils.nullToEmpty(resultJson.optString("isExpired")));
    }
    
    /**
     * Sorts patientConsultationFileList entries into report and image attachments, appending to
     * the two lists the caller passes in; an entry whose category is neither is fully parsed and
     * checked but then kept in neither list.
     */
    private static void parseConsultationFiles(JSONObject resultJson, ArrayList<Attachment> reports,
            ArrayList<Attachment> images) throws JSONException {
        String timeStamp;
        // A missing key gives empty text and skips the block; an empty array's text is "[]", so it
        // passes this check and the loop simply runs zero times.
        if (!"".equals(StringUtils.nullToEmpty(resultJson
                .optString("patientConsultationFileList")))) {
            JSONArray filesJson = resultJson
                    .getJSONArray("patientConsultationFileList");
            for (int i = 0; i < filesJson.length(); i++) {
                JSONObject fileJson = filesJson.getJSONObject(i);
                Attachment attachment = new Attachment();
                // checkType格式为“分类_类型”，不含“_”的文件跳过
                String checkType = StringUtils.nullToEmpty(fileJson
                        .optString("checkType"));
                String fileCategory;
                if ("".equals(checkType)) {
                    throw new JSONException(
                            "patientConsultationFileList's checkType is error");
                } else if (checkType.indexOf("_") != -1) {
                    try {
                        // For "report_CT" the category is "report" and the check type "CT", and
                        // any third token is ignored; a value with a single token, such as "_CT",
                        // makes the second nextToken throw, which is rethrown as JSONException.
                        StringTokenizer token = new StringTokenizer(checkType, "_");
                        fileCategory = token.nextToken();
                        attachment.setCheckType(token.nextToken());
                    } catch (Exception e) {
                        throw new JSONException(e.getMessage());
                    }
                } else {
                    continue;
                }
                timeStamp = StringUtils.nullToEmpty(fileJson
                        .optString("checkTime"));
                attachment.setCheckTime(DateUtils.formatDateTimeSeconds(timeStamp));
                attachment.setFileId(StringUtils.nullToEmpty(fileJson
                        .optString("fileId")));
                if ("".equals(attachment.getFileId())) {
                    throw new JSONException(
                            "patientConsultationFileList's fileId is error");
                }
                attachment.setFileName(StringUtils.nullToEmpty(fileJson
                        .optString("fileName")));
                attachment.setFilePath(StringUtils.nullToEmpty(fileJson
                        .optString("filePath")));
                if ("".equals(attachment.getFilePath())) {
                    throw new JSONException(
                            "patientConsultationFileList's filePath is error");
                }
                // fileCategory为"report"就添加到报告列表中,为"img"就添加到图像列表中
                if ("report".equals(fileCategory)) {
                    reports.add(attachment);
                } else if ("img".equals(fileCategory)) {
                    images.add(attachment);
                }
                attachment.setFileType(StringUtils.nullToEmpty(fileJson
                        .optString("fileType")));
                // 取出参数得到完整文件名
                URI filePathUri;
                try {
                    // filePath must be valid URI syntax; a URISyntaxException aborts the whole
                    // parse as a JSONException.
                    filePathUri = new URI(attachment.getFilePath());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    throw new JSONException(e.getMessage());
                }
                // Reads the URI's query parameters: for "/get?filePath=abc123&x=1" with fileType
                // "pdf", fullFileName becomes "abc123.pdf". Only the first filePath pair is used,
                // and without one fullFileName is not set.
                List<NameValuePair> filePathParams = URLEncodedUtils.parse(filePathUri, "utf-8");
                for (NameValuePair pair : filePathParams) {
                    if (pair.getName().equals("filePath")) {
                        attachment.setFullFileName(pair.getValue() + "." + attachment.getFileType());
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Returns null rather than an empty list when studyList is missing or empty text; no study
     * field is required, so an element with no keys yields a Study of empty strings.
     */
    private static ArrayList<Study> parseStudies(JSONObject resultJson)
            throws JSONException {
        String timeStamp;
        ArrayList<Study> studies = null;
        if (!"".equals(StringUtils.nullToEmpty(resultJson
                .optString("studyList")))) {
            JSONArray studiesJson = resultJson.getJSONArray("studyList");
            studies = new ArrayList<Study>();
            for (int i = 0; i < studiesJson.length(); i++) {
                JSONObject studyJson = studiesJson.getJSONObject(i);
                Study study = new Study();
                study.setAccessNumber(StringUtils.nullToEmpty(studyJson
                        .optString("accessNumber")));
                study.setHospitalId(StringUtils.nullToEmpty(studyJson
                        .optString("hospitalId")));
                study.setLocalStudyId(StringUtils.nullToEmpty(studyJson
                        .optString("localStudyId")));
                // Some keys differ from the setters: studyModality feeds modality, remoteStudyId
                // feeds studyId and studyPatientName feeds patientName.
                study.setModality(StringUtils.nullToEmpty(studyJson
                        .optString("studyModality")));
                study.setPatientHosId(StringUtils.nullToEmpty(studyJson
                        .optString("patientHosId")));
                study.setStudyId(StringUtils.nullToEmpty(studyJson
                        .optString("remoteStudyId")));
                timeStamp = StringUtils.nullToEmpty(studyJson
                        .optString("studyDate"));
                study.setStudyDate(DateUtils.formatDateTimeSeconds(timeStamp));
                study.setPatientName(StringUtils.nullToEmpty(studyJson
                        .optString("studyPatientName")));
                study.setStudyUid(StringUtils.nullToEmpty(studyJson
                        .optString("studyUid")));
                studies.add(study);
            }
        }
        return studies;
    }
}
