/*
 * Reads four scheme values from the schemeMap object: three required integers, plus msgScheme,
 * which is parsed from text into a double.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class SchemeResponse extends BaseResponse {
    private int regScheme;
    private int regExtraScheme;
    private int videoScheme;
    private double msgScheme;
    
    public final double getMsgScheme() {
        return msgScheme;
    }
    
    public int getRegScheme() {
        return regScheme;
    }
    
    public int getRegExtraScheme() {
        return regExtraScheme;
    }
    
    public int getVideoScheme() {
        return videoScheme;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
        
        JSONObject schemeJson = json.getJSONObject("schemeMap");
        // getInt throws JSONException when any of these three keys is missing or not numeric.
        regScheme = schemeJson.getInt("regScheme");
        regExtraScheme = schemeJson.getInt("regExtraScheme");
        videoScheme = schemeJson.getInt("videoScheme");
        // Double.parseDouble rejects empty text, so a missing msgScheme throws
        // NumberFormatException, while "0.5" becomes 0.5.
        msgScheme = Double.parseDouble(StringUtils.nullToEmpty(schemeJson.optString("msgScheme")));
    }
}
