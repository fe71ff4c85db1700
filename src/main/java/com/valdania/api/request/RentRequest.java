/*
 * Collects the details of a rental and turns them into parameters after the inherited ones. Text
 * fields such as name, equipment number, gravida id, combo id and start date are dropped when
 * blank. The two amounts and parentRentId are always sent.
 */
package com.valdania.api.request;

import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class RentRequest extends TokenRequestBase {

	private String gravidaName;
	private String equipmentNumber;
	private String gravidaId;
	private String comboId;
	private int paidDepositAmount;
	private int paidRentAmount;
	private String parentRentId;
	private String startDate;

	public void setGravidaName(String gravidaName) {
		this.gravidaName = gravidaName;
	}

	public void setEquipmentNumber(String equipmentNumber) {
		// A null argument is ignored, so an equipment number set earlier is kept rather than
		// cleared; an empty string does replace it.
		if(equipmentNumber!=null){
			this.equipmentNumber = equipmentNumber;
		}
	}

	public void setGravidaId(String gravidaId) {
		this.gravidaId = gravidaId;
	}

	public void setComboId(String comboId) {
		this.comboId = comboId;
	}

	public void setPaidDepositAmount(int paidDepositAmount) {
		this.paidDepositAmount = paidDepositAmount;
	}

	public void setPaidRentAmount(int paidRentAmount) {
		this.paidRentAmount = paidRentAmount;
	}

	public void setParentRentId(String parentRentId) {
		this.parentRentId = parentRentId;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@Override
	public List<NameValuePair2> getParams() {
		List<NameValuePair2> nvps = super.getParams();
		if(!StringUtils.isBlank(gravidaName)){
			nvps.add(new NameValuePair2("gravidaName", gravidaName));
		}
		if(!StringUtils.isBlank(equipmentNumber)){
			nvps.add(new NameValuePair2("equipmentNumber",	equipmentNumber));
		}
		if(!StringUtils.isBlank(gravidaId)){
			nvps.add(new NameValuePair2("gravidaId", gravidaId));
		}
		if(!StringUtils.isBlank(comboId)){
			nvps.add(new NameValuePair2("comboId", comboId));
		}
		// The amounts are ints turned into decimal strings; if never set, they go out as "0".
		nvps.add(new NameValuePair2("paidDepositAmount", paidDepositAmount + ""));
		nvps.add(new NameValuePair2("paidRentAmount", paidRentAmount + ""));
		// parentRentId is added even when null, unlike the other optional text fields.
		nvps.add(new NameValuePair2("parentRentId", parentRentId));
		if(!StringUtils.isBlank(startDate)){
			nvps.add(new NameValuePair2("startDate", startDate));
		}
		return nvps;
	}
}
