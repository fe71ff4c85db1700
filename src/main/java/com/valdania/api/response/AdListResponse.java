/*
 * Turns the "adImgs" array of a response payload into a list of AdImage objects after the parent
 * parse has run. parseData rebuilds the list on every call, and getAds lazily creates an empty
 * list so callers never receive null.
 */
package com.valdania.api.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdania.api.model.AdImage;
import com.my.androidlib.util.StringUtils;

/**
 * 广告
 */
public class AdListResponse extends CheckedResponse {

    private ArrayList<AdImage> ads;

    public AdListResponse() {}

    public ArrayList<AdImage> getAds() {
        if (ads == null) ads = new ArrayList<>();
        return ads;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);
        ads = new ArrayList<>();
        // getJSONArray throws when "adImgs" is absent, so the whole parse fails instead of
        // yielding an empty list. A missing numCode becomes 0 through optInt.
        JSONArray array = data.getJSONArray("adImgs");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AdImage image = new AdImage();
            image.setNumCode(json.optInt("numCode"));
            image.setUrl(StringUtils.nullToEmpty(json.optString("url")));
            image.setJumpUrl(StringUtils.nullToEmpty(json.optString("jumpUrl")));
            image.setAreaCode(StringUtils.nullToEmpty(json.optString("areaCode")));
            ads.add(image);
        }
    }
}
