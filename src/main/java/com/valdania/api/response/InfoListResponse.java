/*
 * Parses the optional "infos" array of a response's data object into Info objects with a hospital
 * id, a title, a text and two integer types. The class extends BaseResponse directly, so the
 * relogin shortcut in CheckedResponse does not apply to it.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Info;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListResponse extends BaseResponse
{
    private ArrayList<Info> infos;

    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);

        // Assigned before the presence check, so a response without "infos" leaves an empty list.
        infos = new ArrayList<Info>();

        if(dataObject.has("infos"))
        {
            JSONArray valueJsonArray = dataObject.getJSONArray("infos");
            for (int i = 0; i < valueJsonArray.length(); i++)
            {
                Info info = new Info();
                JSONObject jsonObject = valueJsonArray.getJSONObject(i);
                info.setHosId(StringUtils.nullToEmpty(jsonObject.optString("hosId")));
                // dateType and infoType come from optInt and are 0 when absent.
                info.setDateType(jsonObject.optInt("dateType"));
                info.setInfo(StringUtils.nullToEmpty(jsonObject.optString("info")));
                info.setInfoType(jsonObject.optInt("infoType"));
                info.setTitle(StringUtils.nullToEmpty(jsonObject.optString("title")));
                infos.add(info);
            }
        }
    }
}
