/*
 * Turns the "areas" array of a response's data object into Area objects that each hold a code and
 * a name. The CheckedResponse parsing runs first, and callers read the result through getAreas.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.Area;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListResponse extends CheckedResponse
{
    private ArrayList<Area> areas;
    
    /**
     * Creates an empty list on first use, so callers get an empty list rather than null before
     * parseData has assigned one.
     */
    public ArrayList<Area> getAreas()
    {
        if(areas == null)
        {
            areas = new ArrayList<Area>();
        }
        return areas;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);
        
        areas = new ArrayList<Area>();
        
        // getJSONArray throws JSONException when "areas" is missing or is not an array, which
        // stops the whole parse.
        JSONArray jsonArray = dataObject.getJSONArray("areas");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Area area = new Area();
            
            area.setCode(StringUtils.nullToEmpty(jsonObject.optString("code")));
            area.setName(StringUtils.nullToEmpty(jsonObject.optString("name")));
            
            areas.add(area);
        }
    }
}
