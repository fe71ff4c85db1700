/*
 * Parses the prices array into CheckReport objects that carry only the hospital id, report type,
 * examination type and fee, via the public static parsePrice. The list is created with the
 * instance, and parseData appends to it without clearing, so repeated parses on one object collect
 * entries from every call.
 */
package com.valdania.genuserclient.response;

import android.content.Context;

import com.valdania.api.response.CheckedResponse;
import com.valdania.genuserclient.model.CheckReport;
import com.my.androidlib.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceListResponse extends CheckedResponse {
    private ArrayList<CheckReport> prices = new ArrayList<CheckReport>();
    
    public ArrayList<CheckReport> getPrices() {
        if (prices == null) {
            prices = new ArrayList<CheckReport>();
        }
        return prices;
    }
    
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        JSONObject resultJson = json;
        // prices must exist as an array; getJSONArray throws JSONException otherwise.
        JSONArray pricesJson = resultJson.getJSONArray("prices");
        for (int i = 0; i < pricesJson.length(); i++) {
            JSONObject price = pricesJson.getJSONObject(i);
            prices.add(parsePrice(context, price));
        }
    }
    
    public static CheckReport parsePrice(Context context, JSONObject json) throws Exception {
        JSONObject resultJson = json;
        CheckReport report = new CheckReport();
        report.setHospitalId(StringUtils.nullToEmpty(resultJson.optString("hosId")));
        report.setReportType(StringUtils.nullToEmpty(resultJson.optString("reportType")));
        report.setExaminType(StringUtils.nullToEmpty(resultJson.optString("examinType")));
        // fee stays a string, with a missing value read as empty; nothing checks that it is
        // numeric.
        report.setFee(StringUtils.nullToEmpty(resultJson.optString("fee")));
        return report;
    }
}
