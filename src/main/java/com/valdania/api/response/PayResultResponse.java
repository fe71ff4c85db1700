/*
 * Parses a payment result from a raw JSON string. parseResult fills the inherited message and
 * resultCode, then either reads payNo and promptInfo or reports failure.
 */
package com.valdania.api.response;

import android.content.Context;

import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class PayResultResponse extends BaseResponse {

    private String payNo;
    private String promptInfo;

    public String getPayNo() {
        return payNo;
    }

    public String getPromptInfo() {
        return promptInfo;
    }

    /**
     * Adds nothing to the base parsing, so payNo and promptInfo are set only through parseResult
     * or parsePayInfo.
     */
    @Override
    protected void parseData(Context context, JSONObject json) throws Exception {
        super.parseData(context, json);
    }

    /**
     * Returns true only when isSuccess holds; a failure code yields handleFailure's false, and
     * malformed JSON is caught below and also gives false.
     */
    public boolean parseResult(Context context, String jsonString) {
        boolean result = true;
        try {
            JSONObject json = new JSONObject(jsonString);
            message = StringUtils.nullToEmpty(json.optString("msg"));
            resultCode = StringUtils.nullToEmpty(json.optString("result"));
            if (isSuccess()) {
                parsePayInfo(context, json);
                result = true;
            } else {
                result = handleFailure(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public void parsePayInfo(Context context, JSONObject json) throws Exception {
        payNo = StringUtils.nullToEmpty(json.optString("payNo"));

        promptInfo = StringUtils.nullToEmpty(json.optString("promptInfo"));
    }

    @Override
    protected boolean handleFailure(Context context) {
        return false;
    }

}
