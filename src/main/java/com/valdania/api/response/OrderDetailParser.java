/*
 * Turns the data object of an order-detail response into an OrderDetail that getDetail hands back.
 * parseData first reads the flat order fields from the required "orderDetail" object. It then
 * builds three ReportItem lists (reports, cases, studies) from optional arrays, tagging each item
 * with a type string and a category string. Missing scalar keys fall back to org.json defaults (0
 * for optInt, false for optBoolean) rather than failing. A missing "orderDetail" object, or an
 * array key holding something other than an array, throws out of parseData. getDetail returns null
 * until parseData has run.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import com.valdania.api.model.AttachmentInfo;
import com.valdania.api.model.CaseDocument;
import com.valdania.api.model.ExamineRecord;
import com.valdania.api.model.InspectionReport;
import com.valdania.api.model.OrderDetail;
import com.valdania.api.model.ReportItem;
import com.valdania.api.model.Study;
import com.my.androidlib.util.DateUtils;
import com.my.androidlib.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailParser extends CheckedResponse {

	/**
	 * Holds the result of the last parseData call: null before any call, and replaced with a fresh
	 * object on each call.
	 */
	private OrderDetail detail;

	public OrderDetail getDetail() {
		return detail;
	}

	@Override
	protected void parseData(Context context, JSONObject jsonData) throws Exception {
		// The parent's parsing runs first; if it throws, detail keeps its previous value because
		// it is only replaced on the next line.
		super.parseData(context, jsonData);

		detail = new OrderDetail();

		// getJSONObject throws when "orderDetail" is absent or not an object, so in that case
		// detail is left as the empty OrderDetail created above rather than null.
		JSONObject jsonOrderDetail = jsonData.getJSONObject("orderDetail");

		// Each scalar is read with an opt accessor, so an absent key never stops parsing; the keys
		// "alowContinue" and "canEvalute" are read with exactly those spellings, so the response
		// must use them as written for the flags to be anything but false.
		detail.setDeptId(StringUtils.nullToEmpty(jsonOrderDetail.optString("deptId")));
		detail.setOrderId(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderId")));
		detail.setOrderState(jsonOrderDetail.optInt("orderState"));
		detail.setAllergicHistory(StringUtils.nullToEmpty(jsonOrderDetail.optString("allergicHistory")));
		detail.setAllowContinue(jsonOrderDetail.optBoolean("alowContinue"));
		detail.setHospitalName(StringUtils.nullToEmpty(jsonOrderDetail.optString("hospitalName")));
		detail.setRegFee(StringUtils.nullToEmpty(jsonOrderDetail.optString("regFee")));
		detail.setOrderId(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderId")));
		detail.setHospitalId(StringUtils.nullToEmpty(jsonOrderDetail.optString("hospitalId")));
		detail.setDeptName(StringUtils.nullToEmpty(jsonOrderDetail.optString("deptName")));
		// canReceive, canAdd, canReply and canCancel are read as ints while canAppeal and the
		// "canEvalute" flag are booleans, so a missing key yields 0 for the first group and false
		// for the second.
		detail.setCanReceive(jsonOrderDetail.optInt("canReceive"));
		detail.setCanAdd(jsonOrderDetail.optInt("canAdd"));
		detail.setOrderStatus(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderStatus")));
		detail.setCanReply(jsonOrderDetail.optInt("canReply"));
		detail.setRegFeeYuan(StringUtils.nullToEmpty(jsonOrderDetail.optString("regFeeYuan")));
		detail.setDocId(StringUtils.nullToEmpty(jsonOrderDetail.optString("docId")));
		detail.setDocName(StringUtils.nullToEmpty(jsonOrderDetail.optString("docName")));
		detail.setDoctorTitle(StringUtils.nullToEmpty(jsonOrderDetail.optString("doctorTitle")));
		detail.setOrderId(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderId")));
		detail.setPatientName(StringUtils.nullToEmpty(jsonOrderDetail.optString("patientName")));
		detail.setIllnessName(StringUtils.nullToEmpty(jsonOrderDetail.optString("illnessName")));
		detail.setCanCancel(jsonOrderDetail.optInt("canCancel"));
		detail.setProgress(jsonOrderDetail.optInt("progress"));
		detail.setSex(jsonOrderDetail.optInt("sex"));
		detail.setRegisting(jsonOrderDetail.optBoolean("registing"));
		detail.setHandleStr(StringUtils.nullToEmpty(jsonOrderDetail.optString("handleStr")));
		detail.setPatientBirth(StringUtils.nullToEmpty(jsonOrderDetail.optString("patientBirth")));
		detail.setObjectiveType(jsonOrderDetail.optInt("objectiveType"));
		detail.setHasReceive(jsonOrderDetail.optInt("hasReceive"));
		detail.setHasRefund(jsonOrderDetail.optInt("hasRefund"));
		detail.setRefundMemo(StringUtils.nullToEmpty(jsonOrderDetail.optString("refundMemo")));
		detail.setOrderDate(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderDate")));
		detail.setMsgOrder(jsonOrderDetail.optBoolean("msgOrder"));
		detail.setObjectiveMemo(StringUtils.nullToEmpty(jsonOrderDetail.optString("objectiveMemo")));
		detail.setOrderTime(StringUtils.nullToEmpty(jsonOrderDetail.optString("orderTime")));
		detail.setPatientId(StringUtils.nullToEmpty(jsonOrderDetail.optString("patientId")));
		detail.setOrderNumber(jsonOrderDetail.optInt("orderNumber"));
		detail.setSuit(StringUtils.nullToEmpty(jsonOrderDetail.optString("suit")));
		detail.setAge(StringUtils.nullToEmpty(jsonOrderDetail.optString("age")));
		detail.setOpTime(StringUtils.nullToEmpty(jsonOrderDetail.optString("opTime")));
		detail.setVideoOrder(jsonOrderDetail.optBoolean("videoOrder"));
		detail.setRegType(StringUtils.nullToEmpty(jsonOrderDetail.optString("regType")));
		detail.setCanAppeal(jsonOrderDetail.optBoolean("canAppeal"));
		detail.setCanEvaluate(jsonOrderDetail.optBoolean("canEvalute"));
		detail.setCurrentTime(StringUtils.nullToEmpty(jsonOrderDetail.optString("currentTime")));
		detail.setHandleTime(StringUtils.nullToEmpty(jsonOrderDetail.optString("handleTime")));
		detail.setHandleContent(StringUtils.nullToEmpty(jsonOrderDetail.optString("handleContent")));
		detail.setAddContent(StringUtils.nullToEmpty(jsonOrderDetail.optString("addContent")));
		detail.setAddDate(StringUtils.nullToEmpty(jsonOrderDetail.optString("addDate")));

		// 报告信息
		ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();

		// The report list is filled from up to three optional arrays in a fixed order: examine
		// records, then inspection reports, then image report files. With 2, 1 and 3 entries the
		// list holds 6 items, and the examine records sit at indexes 0 and 1.
		if (jsonOrderDetail.has("reportList")) {
			JSONArray jsonReportList = jsonOrderDetail.getJSONArray("reportList");

			// getJSONObject(i) throws if an element is not an object, which aborts the whole parse
			// and leaves detail holding only the fields set so far.
			for (int i = 0; i < jsonReportList.length(); i++) {
				JSONObject jsonExamineRecord = jsonReportList.getJSONObject(i);

				// Each entry gets its own ExamineRecord wrapped in a new ReportItem tagged type
				// "2" and category "0"; the record is attached only after all its fields are set.
				ExamineRecord examineRecord = new ExamineRecord();
				ReportItem reportItem = new ReportItem();
				reportItem.setType("2");
				reportItem.setCategory("0");

				// id is read as an int, so a missing or non-numeric id becomes 0; every other
				// examine field is kept as a string.
				examineRecord.setId(jsonExamineRecord.optInt("id"));
				examineRecord.setExamineDateStr(StringUtils.nullToEmpty(jsonExamineRecord.optString("examineDateStr")));
				examineRecord.setExamineNumber(StringUtils.nullToEmpty(jsonExamineRecord.optString("examineNumber")));
				examineRecord.setExamineDate(StringUtils.nullToEmpty(jsonExamineRecord.optString("examineDate")));
				examineRecord.setExamineType(StringUtils.nullToEmpty(jsonExamineRecord.optString("examineType")));
				examineRecord.setHosName(StringUtils.nullToEmpty(jsonExamineRecord.optString("hosName")));
				examineRecord.setUserId(StringUtils.nullToEmpty(jsonExamineRecord.optString("userId")));
				examineRecord.setHosId(StringUtils.nullToEmpty(jsonExamineRecord.optString("hosId")));
				examineRecord.setSaveTime(StringUtils.nullToEmpty(jsonExamineRecord.optString("saveTime")));
				examineRecord.setPatientName(StringUtils.nullToEmpty(jsonExamineRecord.optString("patientName")));
				examineRecord.setStudyPk(StringUtils.nullToEmpty(jsonExamineRecord.optString("studyPk")));
				examineRecord.setPatientId(StringUtils.nullToEmpty(jsonExamineRecord.optString("patientId")));

				reportItem.setExamineRecord(examineRecord);
				reportList.add(reportItem);
			}
		}

		if (jsonOrderDetail.has("inspectionList")) {
			JSONArray jsonInspectionList = jsonOrderDetail.getJSONArray("inspectionList");

			for (int i = 0; i < jsonInspectionList.length(); i++) {
				JSONObject jsonInspectionReport = jsonInspectionList.getJSONObject(i);

				// Inspection entries are tagged type "3" with the same category "0" as examine
				// records, so the two kinds share one list and differ only by type.
				InspectionReport inspectionReport = new InspectionReport();
				ReportItem reportItem = new ReportItem();
				reportItem.setType("3");
				reportItem.setCategory("0");

				inspectionReport.setUserId(StringUtils.nullToEmpty(jsonInspectionReport.optString("userId")));
				// Several keys differ from the setter names: "bgDate" and "bgDateStr" feed the
				// test date, "bgType" the report type and "bgdh" the report number.
				inspectionReport.setTestDate(StringUtils.nullToEmpty(jsonInspectionReport.optString("bgDate")));
				inspectionReport.setPatientName(StringUtils.nullToEmpty(jsonInspectionReport.optString("patientName")));
				inspectionReport.setId(jsonInspectionReport.optInt("id"));
				inspectionReport.setReportType(StringUtils.nullToEmpty(jsonInspectionReport.optString("bgType")));
				inspectionReport.setReportNo(StringUtils.nullToEmpty(jsonInspectionReport.optString("bgdh")));
				inspectionReport.setHosName(StringUtils.nullToEmpty(jsonInspectionReport.optString("hosName")));
				// This second write replaces the test date taken from "bgDate". When "bgDateStr"
				// is present its value wins; when it is absent the value comes from getReportTime
				// on the same object.
				inspectionReport.setTestDate(StringUtils.nullToEmpty(jsonInspectionReport.optString("bgDateStr", inspectionReport.getReportTime())));
				inspectionReport.setSaveTime(StringUtils.nullToEmpty(jsonInspectionReport.optString("saveTime")));
				inspectionReport.setPatientId(StringUtils.nullToEmpty(jsonInspectionReport.optString("patientId")));
				inspectionReport.setHosId(StringUtils.nullToEmpty(jsonInspectionReport.optString("hosId")));

				reportItem.setInspectionReport(inspectionReport);
				reportList.add(reportItem);
			}
		}

		if (jsonOrderDetail.has("imageReportFiles")) {
			JSONArray jsonImageReportFiles = jsonOrderDetail.getJSONArray("imageReportFiles");

			for (int i = 0; i < jsonImageReportFiles.length(); i++) {
				JSONObject jsonImageFile = jsonImageReportFiles.getJSONObject(i);

				AttachmentInfo attachmentInfo = new AttachmentInfo();
				ReportItem reportItem = new ReportItem();
				// Attachments start as type "0" and switch to "1" only when the file name ends in
				// ".pdf". The check is case-sensitive, so "scan.pdf" becomes "1" while "scan.PDF"
				// and a blank name stay "0".
				reportItem.setType("0");

				String fileName = StringUtils.nullToEmpty(jsonImageFile.optString("fileName"));

				if (!StringUtils.isBlank(fileName) && fileName.endsWith(".pdf")) {
					reportItem.setType("1");
				}

				reportItem.setCategory("0");

				attachmentInfo.setFileId(StringUtils.nullToEmpty(jsonImageFile.optString("fileId")));
				attachmentInfo.setFileType(StringUtils.nullToEmpty(jsonImageFile.optString("fileType")));
				attachmentInfo.setFileUrl(StringUtils.nullToEmpty(jsonImageFile.optString("fileUrl")));
				attachmentInfo.setFileName(StringUtils.nullToEmpty(jsonImageFile.optString("fileName")));
				attachmentInfo.setFilePath(StringUtils.nullToEmpty(jsonImageFile.optString("filePath")));
				attachmentInfo.setFileName(fileName);

				reportItem.setAttachment(attachmentInfo);
				reportList.add(reportItem);
			}
		}

		// Set even when no array was present, so callers get an empty list rather than null.
		detail.setReportList(reportList);

		// 病历信息
		ArrayList<ReportItem> caseList = new ArrayList<ReportItem>();

		// Case documents come first, then case files. Both kinds use category "2": documents get
		// type "5" and files follow the same ".pdf" type rule as report attachments.
		if (jsonOrderDetail.has("caseList")) {
			JSONArray jsonCaseList = jsonOrderDetail.getJSONArray("caseList");

			for (int i = 0; i < jsonCaseList.length(); i++) {
				JSONObject jsonCaseDocument = jsonCaseList.getJSONObject(i);

				CaseDocument caseDocument = new CaseDocument();
				ReportItem reportItem = new ReportItem();
				reportItem.setType("5");
				reportItem.setCategory("2");

				// Unlike the ExamineRecord id, this id is kept as a string. Keys such as
				// "bingliId", "rysj" and "cysjStr" are copied to the matching setters without
				// conversion.
				caseDocument.setId(StringUtils.nullToEmpty(jsonCaseDocument.optString("id")));
				caseDocument.setBingliId(StringUtils.nullToEmpty(jsonCaseDocument.optString("bingliId")));
				caseDocument.setHosName(StringUtils.nullToEmpty(jsonCaseDocument.optString("hosName")));
				caseDocument.setRysj(StringUtils.nullToEmpty(jsonCaseDocument.optString("rysj")));
				caseDocument.setIsDelete(StringUtils.nullToEmpty(jsonCaseDocument.optString("isDelete")));
				caseDocument.setUserId(StringUtils.nullToEmpty(jsonCaseDocument.optString("userId")));
				caseDocument.setHosId(StringUtils.nullToEmpty(jsonCaseDocument.optString("hosId")));
				caseDocument.setSaveTime(StringUtils.nullToEmpty(jsonCaseDocument.optString("saveTime")));
				caseDocument.setPatientName(StringUtils.nullToEmpty(jsonCaseDocument.optString("patientName")));
				caseDocument.setBingliLx(StringUtils.nullToEmpty(jsonCaseDocument.optString("bingliLx")));
				caseDocument.setCysjStr(StringUtils.nullToEmpty(jsonCaseDocument.optString("cysjStr")));
				caseDocument.setPatientId(StringUtils.nullToEmpty(jsonCaseDocument.optString("patientId")));
				caseDocument.setRysjStr(StringUtils.nullToEmpty(jsonCaseDocument.optString("rysjStr")));

				reportItem.setCaseDocument(caseDocument);
				caseList.add(reportItem);
			}
		}

		if (jsonOrderDetail.has("caseFiles")) {
			JSONArray jsonFileList = jsonOrderDetail.getJSONArray("caseFiles");

			for (int i = 0; i < jsonFileList.length(); i++) {
				JSONObject jsonCaseFile = jsonFileList.getJSONObject(i);

				AttachmentInfo attachmentInfo = new AttachmentInfo();
				ReportItem reportItem = new ReportItem();
				reportItem.setType("0");

				String fileName = StringUtils.nullToEmpty(jsonCaseFile.optString("fileName"));

				if (!StringUtils.isBlank(fileName) && fileName.endsWith(".pdf")) {
					reportItem.setType("1");
				}

				reportItem.setCategory("2");

				attachmentInfo.setFileId(StringUtils.nullToEmpty(jsonCaseFile.optString("fileId")));
				attachmentInfo.setFileType(StringUtils.nullToEmpty(jsonCaseFile.optString("fileType")));
				attachmentInfo.setFileUrl(StringUtils.nullToEmpty(jsonCaseFile.optString("fileUrl")));
				attachmentInfo.setFileName(StringUtils.nullToEmpty(jsonCaseFile.optString("fileName")));
				attachmentInfo.setFilePath(StringUtils.nullToEmpty(jsonCaseFile.optString("filePath")));

				reportItem.setAttachment(attachmentInfo);
				caseList.add(reportItem);
			}
		}

		detail.setCaseList(caseList);

		// 相关检查
		ArrayList<ReportItem> studyList = new ArrayList<ReportItem>();

		// Study files are added before the studies themselves, the reverse of the report and case
		// lists, where structured records come first; every item here has category "1".
		if (jsonOrderDetail.has("studyFiles")) {
			JSONArray jsonImageFiles = jsonOrderDetail.getJSONArray("studyFiles");

			for (int i = 0; i < jsonImageFiles.length(); i++) {
				JSONObject jsonImageFile = jsonImageFiles.getJSONObject(i);

				AttachmentInfo attachmentInfo = new AttachmentInfo();
				ReportItem reportItem = new ReportItem();
				reportItem.setType("0");

				String fileName = StringUtils.nullToEmpty(jsonImageFile.optString("fileName"));

				if (!StringUtils.isBlank(fileName) && fileName.endsWith(".pdf")) {
					reportItem.setType("1");
				}

				reportItem.setCategory("1");

				attachmentInfo.setFileId(StringUtils.nullToEmpty(jsonImageFile.optString("fileId")));
				attachmentInfo.setFileType(StringUtils.nullToEmpty(jsonImageFile.optString("fileType")));
				attachmentInfo.setFileUrl(StringUtils.nullToEmpty(jsonImageFile.optString("fileUrl")));
				attachmentInfo.setFileName(StringUtils.nullToEmpty(jsonImageFile.optString("fileName")));
				attachmentInfo.setFilePath(StringUtils.nullToEmpty(jsonImageFile.optString("filePath")));

				reportItem.setAttachment(attachmentInfo);
				studyList.add(reportItem);
			}
		}

		if (jsonOrderDetail.has("studyList")) {
			JSONArray jsonStudyList = jsonOrderDetail.getJSONArray("studyList");

			for (int i = 0; i < jsonStudyList.length(); i++) {
				JSONObject jsonStudy = jsonStudyList.getJSONObject(i);

				Study study = new Study();
				ReportItem reportItem = new ReportItem();
				// Studies are tagged type "4", the only type used for Study items.
				reportItem.setType("4");
				reportItem.setCategory("1");

				study.setHospitalId(StringUtils.nullToEmpty(jsonStudy.optString("hospitalId")));
				// The study id comes from "remoteStudyId", the modality from "studyModality" and
				// the hospital name from "studyNstitution". Renaming a setter therefore does not
				// change the key that is read.
				study.setStudyId(StringUtils.nullToEmpty(jsonStudy.optString("remoteStudyId")));
				study.setAccessNumber(StringUtils.nullToEmpty(jsonStudy.optString("accessNumber")));
				study.setPatientHosId(StringUtils.nullToEmpty(jsonStudy.optString("patientHosId")));
				study.setPatientName(StringUtils.nullToEmpty(jsonStudy.optString("patientName")));
				// Only the study date passes through DateUtils.formatDateTimeSeconds before being
				// stored; every other date in this method is kept as sent.
				study.setStudyDate(DateUtils.formatDateTimeSeconds(StringUtils.nullToEmpty(jsonStudy.optString("studyDate"))));
				study.setModality(StringUtils.nullToEmpty(jsonStudy.optString("studyModality")));
				study.setStudyUid(StringUtils.nullToEmpty(jsonStudy.optString("studyUid")));
				study.setHospitalName(StringUtils.nullToEmpty(jsonStudy.optString("studyNstitution")));
				study.setImageDesc(StringUtils.nullToEmpty(jsonStudy.optString("imageDesc")));
				study.setPatientRealName(StringUtils.nullToEmpty(jsonStudy.optString("patientRealName")));
				study.setUserStudyId(StringUtils.nullToEmpty(jsonStudy.optString("userStudyId")));
				// approveFlag falls back to 0 when the key is missing or not numeric.
				study.setApproveFlag(jsonStudy.optInt("approveFlag"));

				reportItem.setStudy(study);
				studyList.add(reportItem);
			}
		}

		// Once this runs, getDetail returns an OrderDetail whose report, case and study lists are
		// all set, none of them null.
		detail.setStudyList(studyList);
	}

}
