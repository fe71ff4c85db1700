/*
 * Decodes an optional "detail" object into a MedicalRecord, mapping the keys binglijlid,
 * binglijlsj and binglihtml to the record id, time and HTML body.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONObject;

import com.valdania.api.model.MedicalRecord;
import com.my.androidlib.util.StringUtils;

/**
 * 病历详情
 */
public class MedicalRecordResponse extends BaseResponse {

    /**
     * 病历数据
     */
    private MedicalRecord detail;

    public MedicalRecordResponse() {}

    public MedicalRecord getDetail() {
        return detail;
    }

    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);
        // Created before the key check, so getDetail is non-null after any parse; when "detail" is
        // missing, no setters are called on it.
        detail = new MedicalRecord();
        if (data.has("detail")) {
            JSONObject detailJson = data.getJSONObject("detail");
            detail.setRecordId(StringUtils.nullToEmpty(detailJson.optString("binglijlid")));
            detail.setRecordTime(StringUtils.nullToEmpty(detailJson.optString("binglijlsj")));
            detail.setHtml(StringUtils.nullToEmpty(detailJson.optString("binglihtml")));
        }
    }
}
