/*
 * Builds a list of code/name pairs from the array stored under a key that the caller chooses at
 * construction. The list is replaced on each successful parse, and getItems returns an empty list
 * if nothing was parsed.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.CodeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeListResponse extends CheckedResponse {
	private ArrayList<CodeItem> items;
	private String listKey;

	public CodeListResponse(String listKey) {
		this.listKey = listKey;
	}

	public ArrayList<CodeItem> getItems() {
		if (items == null) {
			items = new ArrayList<CodeItem>();
		}
		return items;
	}

	@Override
	protected void parseData(Context context, JSONObject result)
			throws Exception {
		super.parseData(context, result);
		items = new ArrayList<CodeItem>();
		// getJSONArray throws when listKey is absent, which fails the whole response.
		JSONArray array = result.getJSONArray(listKey);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			CodeItem item = new CodeItem();
			item.setCode(json.optString("code"));
			item.setName(json.optString("name"));
			items.add(item);
		}
	}

}
