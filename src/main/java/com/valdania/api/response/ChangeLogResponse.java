/*
 * Parses the "changeLog" array of a response into ChangeLog records carrying the rent id, old and
 * new equipment numbers, reason type, memo, creator and creation time. parseData runs the parent
 * parse first and then replaces the list. getChangeLogs returns a lazily created empty list when
 * no parse has happened.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdania.api.model.ChangeLog;
import com.my.androidlib.util.StringUtils;

public class ChangeLogResponse extends CheckedResponse {
    private ArrayList<ChangeLog> changeLogs;

    public ChangeLogResponse() {}

    public ArrayList getChangeLogs() {
        if (changeLogs == null) changeLogs = new ArrayList<>();
        return changeLogs;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);

        changeLogs = new ArrayList<>();
        // A missing "changeLog" key makes getJSONArray throw, which fails the whole parse. Each
        // string field of an entry goes through optString and nullToEmpty, and a missing
        // changeReasonType becomes 0 through optInt.
        JSONArray array = data.getJSONArray("changeLog");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ChangeLog entity = new ChangeLog();
            entity.setRentId(StringUtils.nullToEmpty(json.optString("rentId")));
            entity.setOldEquipmentNumber(StringUtils.nullToEmpty(json.optString("oldEquipmentNumber")));
            entity.setNewEquipmentNumber(StringUtils.nullToEmpty(json.optString("newEquipmentNumber")));
            entity.setChangeReasonType(json.optInt("changeReasonType"));
            entity.setChangeMemo(StringUtils.nullToEmpty(json.optString("changeMemo")));
            entity.setCreator(StringUtils.nullToEmpty(json.optString("creator")));
            entity.setCreatorName(StringUtils.nullToEmpty(json.optString("creatorName")));
            entity.setCreateTime(StringUtils.nullToEmpty(json.optString("createTime")));
            changeLogs.add(entity);
        }
    }
}
