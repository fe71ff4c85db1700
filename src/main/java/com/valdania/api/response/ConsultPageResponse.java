/*
 * Parses a page of consultation records, each with optional nested messages, plus an unreplied
 * count. parseData replaces the record list on every call and fills each ConsultRecord field by
 * field from its JSON object. When msgList is present it also builds a ConsultRecordMessage list
 * for that record. getConsultRecords never returns null; before parsing it creates and keeps an
 * empty list.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.ConsultRecord;
import com.valdania.api.model.ConsultRecordMessage;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ConsultPageResponse.java
 * @Description: 查询新消息列表
 * 
 */
public class ConsultPageResponse extends CheckedResponse {
	// 未回复条数
	private int unReplyCount;
	// 监测咨询信息
	private ArrayList<ConsultRecord> consultRecords;

	/**
	 * Later calls return this same instance until parseData replaces it with a new list.
	 */
	public ArrayList<ConsultRecord> getConsultRecords() {
		if (consultRecords == null) {
			consultRecords = new ArrayList<ConsultRecord>();
		}
		return consultRecords;
	}

	public int getUnReplyCount() {
		return unReplyCount;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		// The has check leaves the previous count, 0 on a fresh object, in place when the key is
		// absent.
		if (data.has("unReplyCount")) {
			unReplyCount = data.optInt("unReplyCount");
		}

		// Throws when consultList is missing or not an array; this happens before the next line
		// replaces the list, so earlier records stay.
		JSONArray consultList = data.getJSONArray("consultList");
		consultRecords = new ArrayList<ConsultRecord>();

		for (int i = 0; i < consultList.length(); i++) {
			ConsultRecord consultRecord = new ConsultRecord();
			JSONObject jsonObject = consultList.getJSONObject(i);

			// String fields go through optString, which yields an empty string for a missing key;
			// numeric and boolean fields fall back to 0 and false.
			consultRecord.setGravidaId(StringUtils.nullToEmpty(jsonObject.optString("gravidaId")));
			consultRecord.setGravidaName(StringUtils.nullToEmpty(jsonObject.optString("gravidaName")));
			consultRecord.setGravidaPredicted(StringUtils.nullToEmpty(jsonObject.optString("gravidaPredicted")));
			consultRecord.setGravidaAge(jsonObject.optInt("gravidaAge"));
			consultRecord.setConsultPrice(StringUtils.nullToEmpty(jsonObject.optString("consultPrice")));
			// monitorId is read as a string here, while ConsultListResponse reads the same key
			// with optLong.
			consultRecord.setMonitorId(StringUtils.nullToEmpty(jsonObject.optString("monitorId")));
			consultRecord.setMonitorTime(StringUtils.nullToEmpty(jsonObject.optString("monitorTime")));
			consultRecord.setCreatorType(jsonObject.optInt("creatorType"));
			consultRecord.setMonitorLength(jsonObject.optInt("monitorLength"));
			consultRecord.setConsultDoctorId(StringUtils.nullToEmpty(jsonObject.optString("consultDoctorId")));
			consultRecord.setConsultDoctorName(StringUtils.nullToEmpty(jsonObject.optString("consultDoctorName")));
			consultRecord.setConsultStatus(StringUtils.nullToEmpty(jsonObject.optString("consultStatus")));
			consultRecord.setConsultTime(StringUtils.nullToEmpty(jsonObject.optString("consultTime")));
			consultRecord.setConsultContent(StringUtils.nullToEmpty(jsonObject.optString("consultContent")));
			// JSON keys are matched exactly, so waitReplay and replayed must keep this spelling.
			consultRecord.setWaitReplay(jsonObject.optBoolean("waitReplay"));
			consultRecord.setNotStartConsult(jsonObject.optBoolean("notStartConsult"));
			consultRecord.setParseMonitorLength(StringUtils.nullToEmpty(jsonObject.optString("parseMonitorLength")));
			consultRecord.setReplayed(jsonObject.optBoolean("replayed"));
			consultRecord.setGravidaPredictedStr(StringUtils.nullToEmpty(jsonObject.optString("gravidaPredictedStr")));
			consultRecord.setGestationalWeeks(StringUtils.nullToEmpty(jsonObject.optString("gestationalWeeks")));
			consultRecord.setAudioFileUrl(StringUtils.nullToEmpty(jsonObject.optString("audioFileUrl")));
			consultRecord.setDataFileUrl(StringUtils.nullToEmpty(jsonObject.optString("dataFileUrl")));
			consultRecord.setMonitorLengthStr(StringUtils.nullToEmpty(jsonObject.optString("monitorLengthStr")));
			consultRecord.setPayNo(StringUtils.nullToEmpty(jsonObject.optString("payNo")));
			consultRecord.setDeviceId(StringUtils.nullToEmpty(jsonObject.optString("deviceId")));
			consultRecord.setGravidaMobile(StringUtils.nullToEmpty(jsonObject.optString("gravidaMobile")));
			consultRecord.setBindHospitalId(StringUtils.nullToEmpty(jsonObject.optString("bindHospitalId")));
			consultRecord.setBindHospitalName(StringUtils.nullToEmpty(jsonObject.optString("bindHospitalName")));
			consultRecord.setPayFee(StringUtils.nullToEmpty(jsonObject.optString("payFee")));
			consultRecord.setMonitorType(jsonObject.optInt("monitorType"));

			// Without msgList, setMsgList is not called and the record keeps its own default.
			if (jsonObject.has("msgList")) {
				ArrayList<ConsultRecordMessage> consultMsgs = new ArrayList<ConsultRecordMessage>();
				JSONArray msgList = jsonObject.getJSONArray("msgList");
				// A msgList entry that is not a JSON object makes getJSONObject throw and ends the
				// whole parse.
				for (int j = 0; j < msgList.length(); j++) {
					ConsultRecordMessage consultMsg = new ConsultRecordMessage();
					JSONObject msgObject = msgList.getJSONObject(j);

					// Message IDs and monitor IDs stay strings; the three flags default to false
					// when absent.
					consultMsg.setMsgId(StringUtils.nullToEmpty(msgObject.optString("msgId")));
					consultMsg.setMonitorId(StringUtils.nullToEmpty(msgObject.optString("monitorId")));
					consultMsg.setMsgType(msgObject.optInt("msgType"));
					consultMsg.setContent(StringUtils.nullToEmpty(msgObject.optString("content")));
					consultMsg.setMsgTime(StringUtils.nullToEmpty(msgObject.optString("msgTime")));
					consultMsg.setReplayedMsg(msgObject.optBoolean("replayedMsg"));
					consultMsg.setRequestMsg(msgObject.optBoolean("requestMsg"));
					consultMsg.setMachineMsg(msgObject.optBoolean("machineMsg"));

					consultMsgs.add(consultMsg);
				}

				// The list is attached only after the loop, so a record carries either every
				// parsed message or none.
				consultRecord.setMsgList(consultMsgs);
			}

			consultRecords.add(consultRecord);
		}
	}
}
