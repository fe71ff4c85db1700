/*
 * Builds GravidaInfo objects from the GravidaList array of a successful response. Each object
 * carries its own list of EmergencyContact entries, read from a nested emergenciesList array.
 * String fields are copied by key. gravidaList is replaced only when the key is present, so a
 * response without it leaves the previous list, or the empty one from the getter, in place.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.EmergencyContact;
import com.valdania.api.model.GravidaInfo;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GravidaListResponse extends CheckedResponse {
	private ArrayList<GravidaInfo> gravidaList;

	public ArrayList<GravidaInfo> getGravidaList() {
		if(gravidaList==null) {
			gravidaList=new ArrayList<GravidaInfo>();
		}
		return gravidaList;
	}

	@Override
	protected void parseData(Context context, JSONObject result) throws Exception {
		super.parseData(context, result);
		if(result.has("GravidaList")) {
			JSONArray array=result.getJSONArray("GravidaList");
			gravidaList=new ArrayList<GravidaInfo>();
			for(int i=0;i<array.length();i++) {
				JSONObject json=array.getJSONObject(i);
				GravidaInfo gravida=new GravidaInfo();
				gravida.setGravidaId(StringUtils.nullToEmpty(json.optString("gravidaId")));
				gravida.setGravidaName(StringUtils.nullToEmpty(json.optString("gravidaName")));
				gravida.setGravidaMobile(StringUtils.nullToEmpty(json.optString("gravidaMobile")));
				gravida.setGravidaIdCard(StringUtils.nullToEmpty(json.optString("gravidaIdCard")));
				gravida.setGravidaPredicted(StringUtils.nullToEmpty(json.optString("gravidaPredicted")));
				// gravidaAge, fetusCount, rentFlag and nowDays all come through optInt, so a
				// missing or non-numeric value reads as 0.
				gravida.setGravidaAge(json.optInt("gravidaAge"));
				gravida.setFetusCount(json.optInt("fetusCount"));
				gravida.setBindDoctorId(StringUtils.nullToEmpty(json.optString("bindDoctorId")));
				gravida.setBindDoctorName(StringUtils.nullToEmpty(json.optString("bindDoctorName")));
				gravida.setBindHospitalId(StringUtils.nullToEmpty(json.optString("bindHospitalId")));
				gravida.setBindHospitalName(StringUtils.nullToEmpty(json.optString("bindHospitalName")));
				gravida.setRentFlag(json.optInt("rentFlag"));
				gravida.setAddress(StringUtils.nullToEmpty(json.optString("address")));
				gravida.setMemo(StringUtils.nullToEmpty(json.optString("memo")));
				gravida.setCreator(StringUtils.nullToEmpty(json.optString("creator")));
				gravida.setCreateTime(StringUtils.nullToEmpty(json.optString("createTime")));
				gravida.setModifyTime(StringUtils.nullToEmpty(json.optString("modifyTime")));
				gravida.setNowDays(json.optInt("nowDays"));
				gravida.setConsultPrice(StringUtils.nullToEmpty(json.optString("consultPrice")));
				gravida.setGestationalWeeks(StringUtils.nullToEmpty(json.optString("gestationalWeeks")));
				gravida.setGravidaPredictedStr(StringUtils.nullToEmpty(json.optString("gravidaPredictedStr")));
				
				//parse gravida emergency contacts
				List<EmergencyContact> emergencyList=new ArrayList<EmergencyContact>();
				if(json.has("emergenciesList")) {
					JSONArray emergencyArray=json.getJSONArray("emergenciesList");
					for(int pos=0;pos<emergencyArray.length();pos++) {
						JSONObject emergencyJSON=emergencyArray.getJSONObject(pos);
						EmergencyContact emeCon=new EmergencyContact();
						// The contact's gravidaId is taken from the enclosing gravida object json,
						// not from the contact entry, which ties each contact to its parent
						// record.
						emeCon.setGravidaId(StringUtils.nullToEmpty(json.optString("gravidaId")));
						emeCon.setEmergencyMobile(StringUtils.nullToEmpty(emergencyJSON.optString("emergencyMobile")));
						emeCon.setEmergencyName(StringUtils.nullToEmpty(emergencyJSON.optString("emergencyName")));
						emeCon.setEmergencyRelation(StringUtils.nullToEmpty(emergencyJSON.optString("emergencyRelation")));
						emergencyList.add(emeCon);
					}
				}
				gravida.setEmergencies(emergencyList);
				// A gravida is appended only after its contacts are attached. If the nested array
				// throws, the partly built record is left out, records before it stay in the list,
				// and the response fails.
				gravidaList.add(gravida);
			}
		}
	}
	
	
	
}
