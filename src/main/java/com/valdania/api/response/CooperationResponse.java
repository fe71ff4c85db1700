/*
 * Reads whether a hospital is a cooperating one and, when it is not, scans "searchList" to set two
 * flags for the access-number and remote-patient fields. Both flags start false and stay false for
 * a cooperating hospital.
 */
package com.valdania.api.response;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.my.androidlib.util.StringUtils;

/**
 * 合作医院
 */
public class CooperationResponse extends BaseResponse {
    /**
     * 是否是合作医院
     */
    private boolean isCooperation;
    /**
     * 是否是住院登记号
     */
    private boolean accessNumberFlag;
    /**
     * 是否是远程就诊卡号
     */
    private boolean remotePatientFlag;

    public final boolean isAccessNumberFlag() {
        return accessNumberFlag;
    }

    public final boolean isRemotePatientFlag() {
        return remotePatientFlag;
    }

    public CooperationResponse() {}


    @Override
    protected void parseData(Context context, JSONObject data) throws Exception {
        super.parseData(context, data);

        isCooperation = data.optBoolean("isCooperation");
        // Because optBoolean yields false for a missing key, searchList is read both when
        // isCooperation is false and when it is absent. In either case the array must exist, or
        // getJSONArray throws.
        if(!isCooperation){
             JSONArray searchList = data.getJSONArray("searchList");
            for(int i = 0; i < searchList.length(); i++){
                JSONObject jo = searchList.getJSONObject(i);
                String keyName = StringUtils.nullToEmpty(jo.optString("keyName"));
                // Key names match case-insensitively. A userType of 1 sets the flag true and any
                // other number sets it false. A later duplicate entry overwrites an earlier one,
                // and a matching entry without an integer userType throws.
                if("accessNumber".equalsIgnoreCase(keyName)){
                    int flag = jo.getInt("userType");
                    accessNumberFlag = (flag == 1);
                }else if("remotePatientId".equalsIgnoreCase(keyName)){
                    int flag = jo.getInt("userType");
                    remotePatientFlag = (flag == 1);
                }
            }
        }
    }


}
