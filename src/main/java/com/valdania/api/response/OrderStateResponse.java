/*
 * Reads a validity time, a registration note and two state tables. Each table arrives as a single
 * string holding a flat JSON-like object and is split by hand into an OptionEntry list. Both
 * tables go through the same steps, and getStates and getYyghStates return null until parseData
 * has run.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.OptionEntry;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title: OrderStateResponse.java
 * @Description: 查询当前有效期, 列出用户会看到的订单相关状态，列出用户会看到的预约挂号订单相关状态，预约挂号说明
 * 
 */
public class OrderStateResponse extends BaseResponse {
	// 有限时间
	private String validTime;
	// 预约挂号说明
	private String yyghMsg;
	// 用户订单状态说明列表
	private ArrayList<OptionEntry> stateList;
	// 预约挂号订单状态说明列表
	private ArrayList<OptionEntry> yyghStateList;

	public ArrayList<OptionEntry> getYyghStates() {
		return yyghStateList;
	}

	public String getYyghMsg() {
		return yyghMsg;
	}

	public ArrayList<OptionEntry> getStates() {
		return stateList;
	}

	public String getValidTime() {
		return validTime;
	}

	@Override
	protected void parseData(Context context, JSONObject data) throws Exception {
		super.parseData(context, data);

		stateList = new ArrayList<OptionEntry>();
		yyghStateList = new ArrayList<OptionEntry>();
		// getString throws when any of these keys is missing, unlike the optString reads
		// elsewhere.
		validTime = StringUtils.nullToEmpty(data.getString("orderValidTime"));
		yyghMsg = StringUtils.nullToEmpty(data.getString("YYGHMsg"));
		String temp = data.getString("orderStateForMsg");
		if (!StringUtils.isBlank(temp)) {
			// Strips the outer braces: {"1":"a","2":"b"} becomes "1":"a","2":"b", which then
			// splits on commas into "1":"a" and "2":"b".
			temp = temp.substring(1, temp.length() - 1);
		}

		// A blank string skips the trim, and its split yields only blank pieces, which the loop
		// skips, leaving the list empty.
		String[] states = temp.split(",");
		for (int i = 0; i < states.length; i++) {
			if (StringUtils.isBlank(states[i])) {
				continue;
			}
			OptionEntry optionEntry = new OptionEntry();
			String[] fs = states[i].split(":");
			// Splitting "1":"a" on the colon gives quoted "1" and "a"; dropping the first and last
			// characters leaves key 1 and value a.
			optionEntry.setKey(fs[0].substring(1, fs[0].length() - 1));
			optionEntry.setValue(fs[1].substring(1, fs[1].length() - 1));
			// The state lists read the code and the shown text under these names.
			optionEntry.setCode(optionEntry.getKey());
			optionEntry.setLabel(optionEntry.getValue());
			optionEntry.setName(optionEntry.getValue());

			stateList.add(optionEntry);
		}

		temp = data.getString("orderStateForYYGH");
		if (!StringUtils.isBlank(temp)) {
			temp = temp.substring(1, temp.length() - 1);
		}
		String[] yyghs = temp.split(",");
		for (int i = 0; i < yyghs.length; i++) {
			if (StringUtils.isBlank(yyghs[i])) {
				continue;
			}
			OptionEntry optionEntry = new OptionEntry();
			String[] fs = yyghs[i].split(":");
			optionEntry.setKey(fs[0].substring(1, fs[0].length() - 1));
			optionEntry.setValue(fs[1].substring(1, fs[1].length() - 1));
			optionEntry.setCode(optionEntry.getKey());
			optionEntry.setLabel(optionEntry.getValue());
			optionEntry.setName(optionEntry.getValue());

			yyghStateList.add(optionEntry);
		}
	}
}
