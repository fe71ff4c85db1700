/*
 * Builds a flat list of permission entries from the "authList" object of a response, one AuthEntry
 * per key, holding the key name and its boolean value. The list is replaced on each parse, and
 * getAuthList lazily supplies an empty list before any parse.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import com.valdania.api.model.AuthEntry;

/**
 * 用户权限列表
 */
public class AuthListResponse extends CheckedResponse {
    private ArrayList<AuthEntry> authList;

    public AuthListResponse() {}

    public ArrayList<AuthEntry> getAuthList() {
        if (authList == null) authList = new ArrayList<>();
        return authList;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);

        authList = new ArrayList<>();

        // A payload without "authList" leaves an empty list rather than failing.
        if (data.has("authList")) {
            JSONObject authObj = data.getJSONObject("authList");
            Iterator<String> keys = authObj.keys();
            String key;
            boolean hasAuth;
            while (keys.hasNext()) {
                AuthEntry entry = new AuthEntry();
                key = keys.next();
                // getBoolean throws if a value is not a boolean, which stops the parse and leaves
                // the entries read so far in the list.
                hasAuth = authObj.getBoolean(key);
                entry.setKey(key);
                entry.setHasAuth(hasAuth);
                authList.add(entry);
            }
        }
    }
}
