/*
 * Reads the memoList array of strings into memos after the inherited checked parse.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoListResponse extends CheckedResponse {

	/**
	 * Starts as an empty list so getMemos is non-null before any parse. Each parse replaces it.
	 */
	private ArrayList<String> memos = new ArrayList<String>();

	public ArrayList<String> getMemos() {
		return memos;
	}

	@Override
	protected void parseData(Context context, JSONObject jObject)
			throws Exception {
		super.parseData(context, jObject);
		memos = new ArrayList<String>();

		JSONArray jMemoList = jObject.getJSONArray("memoList");
		for (int i = 0; i < jMemoList.length(); i++) {
			String memo = jMemoList.getString(i);
			memos.add(memo);
		}
	}
}
