/*
 * Collects the fields of a consultation record through setters and turns them into request
 * parameters on top of the list from TokenRequestBase.getParams(). Five fields (regType,
 * patientId, docId, objectiveType, illnessSuit) are appended on every call, the rest only when
 * non-blank. The order of entries is fixed by getParams: identifiers first, then diagnosis text,
 * then the upload group, the sel group and the upload names group.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;
import java.util.List;

/**
 * 录入看诊记录
 * 
 */
public class ObjectiveRecordParams extends TokenRequestBase {

	private String regType;
	private String orderId;
	private String patientId; //患者ID
	private String docId; // 医生id
	private String objectiveType;// 记录录入类型
	private String objectiveMemo;
	private String illnessName; // 专家诊断
	private String illnessSuit; // 专家建议
	private String allergicHistory; // 过敏史

	/**
	 * Each upload field and its matching Names field below are checked separately, so a name list
	 * can be sent without the item list or the reverse.
	 */
	private String uploadStudys; // 上传的影像
	private String uploadExamines; // 上传的检验
	private String uploadCases; // 上传的病例

	/**
	 * Unlike the upload group, this group also covers inspections; each of the four is optional
	 * and added in the order studys, examines, inspections, cases.
	 */
	private String selStudys; // 选择不上传的影像
	private String selExamines; // 选择不上传的检验
	private String selInspections; // 选择不上传的超声检查
	private String selCases; // 选择不上传的病例

	private String uploadStudysNames; // 上传的影像名称
	private String uploadExaminesNames; // 上传的检验名称
	private String uploadCasesNames; // 上传的病例名称

	/**
	 * Setters only store values; nothing is checked until getParams decides which entries to send.
	 */
	public void setRegType(String regType) {
		this.regType = regType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}
	
	public void setObjectiveType(String objectiveType){
		this.objectiveType = objectiveType;
	}

	public void setObjectiveMemo(String objectiveMemo) {
		this.objectiveMemo = objectiveMemo;
	}

	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}

	public void setIllnessSuit(String illnessSuit) {
		this.illnessSuit = illnessSuit;
	}

	public void setAllergicHistory(String allergicHistory) {
		this.allergicHistory = allergicHistory;
	}

	public void setUploadStudys(String uploadStudys) {
		this.uploadStudys = uploadStudys;
	}

	public void setUploadExamines(String uploadExamines) {
		this.uploadExamines = uploadExamines;
	}

	public void setUploadCases(String uploadCases) {
		this.uploadCases = uploadCases;
	}

	public void setSelStudys(String selStudys) {
		this.selStudys = selStudys;
	}

	public void setSelExamines(String selExamines) {
		this.selExamines = selExamines;
	}

	public void setSelInspections(String selInspections) {
		this.selInspections = selInspections;
	}

	public void setSelCases(String selCases) {
		this.selCases = selCases;
	}

	public void setUploadStudysNames(String uploadStudysNames) {
		this.uploadStudysNames = uploadStudysNames;
	}

	public void setUploadExaminesNames(String uploadExaminesNames) {
		this.uploadExaminesNames = uploadExaminesNames;
	}

	public void setUploadCasesNames(String uploadCasesNames) {
		this.uploadCasesNames = uploadCasesNames;
	}

	@Override
	public List<NameValuePair2> getParams() {

		// Entries with no blank check are built even when the field is unset, so an unset
		// patientId still produces a patientId pair whose value is null rather than being skipped.
		List<NameValuePair2> params = super.getParams();
		params.add(new NameValuePair2("regType", regType));
		// orderId is optional, unlike regType before it and patientId after it.
		if(!StringUtils.isBlank(orderId)) {
			params.add(new NameValuePair2("orderId", orderId));
		}
		params.add(new NameValuePair2("patientId", patientId));
		params.add(new NameValuePair2("docId", docId));
		params.add(new NameValuePair2("objectiveType", objectiveType));
		if (!StringUtils.isBlank(objectiveMemo)) {
			params.add(new NameValuePair2("objectiveMemo", objectiveMemo));
		}
		if (!StringUtils.isBlank(illnessName)) {
			params.add(new NameValuePair2("illnessName", illnessName));
		}
		// illnessSuit is added unconditionally, unlike illnessName just above, so it is present
		// even when blank.
		params.add(new NameValuePair2("illnessSuit", illnessSuit));
		if (!StringUtils.isBlank(allergicHistory)) {
			params.add(new NameValuePair2("allergicHistory", allergicHistory));
		}

		// With only setUploadStudys("a,b") called in this group, the list gains just
		// uploadStudys=a,b and no other upload entries.
		if (!StringUtils.isBlank(uploadStudys)) {
			params.add(new NameValuePair2("uploadStudys", uploadStudys));
		}
		if (!StringUtils.isBlank(uploadExamines)) {
			params.add(new NameValuePair2("uploadExamines", uploadExamines));
		}
		if (!StringUtils.isBlank(uploadCases)) {
			params.add(new NameValuePair2("uploadCases", uploadCases));
		}

		if (!StringUtils.isBlank(selStudys)) {
			params.add(new NameValuePair2("selStudys", selStudys));
		}
		if (!StringUtils.isBlank(selExamines)) {
			params.add(new NameValuePair2("selExamines", selExamines));
		}
		if (!StringUtils.isBlank(selInspections)) {
			params.add(new NameValuePair2("selInspections", selInspections));
		}
		if (!StringUtils.isBlank(selCases)) {
			params.add(new NameValuePair2("selCases", selCases));
		}

		if (!StringUtils.isBlank(uploadStudysNames)) {
			params.add(new NameValuePair2("uploadStudysNames", uploadStudysNames));
		}
		if (!StringUtils.isBlank(uploadExaminesNames)) {
			params.add(new NameValuePair2("uploadExaminesNames", uploadExaminesNames));
		}
		if (!StringUtils.isBlank(uploadCasesNames)) {
			params.add(new NameValuePair2("uploadCasesNames", uploadCasesNames));
		}
		
		return params;
	}
}
