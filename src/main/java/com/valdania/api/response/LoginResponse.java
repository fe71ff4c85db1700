/*
 * Extracts a login result from a response's data object. It reads the unread count, a token, and a
 * UserInfo built from the nested "userInfo" object plus a top-level download URL. Missing required
 * values throw, so a parse that returns normally leaves a non-blank token and a non-blank user
 * name.
 */
package com.valdania.api.response;

import android.content.Context;

import com.valdania.api.model.UserInfo;
import com.my.androidlib.util.StringUtils;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse
{
    private UserInfo user;
    private String token;
    private int noReadCount;

    public int getNoReadCount()
    {
        return noReadCount;
    }

    public UserInfo getUser()
    {
        return user;
    }

    public String getToken()
    {
        return token;
    }
    
    @Override
    protected void parseData(Context context, JSONObject dataObject) throws Exception
    {
        super.parseData(context, dataObject);

        // getInt makes noReadCount required: a missing or non-numeric value throws before the user
        // is built.
        this.noReadCount = dataObject.getInt("noReadCount");

        // The user is created before the checks below, so after a failed parse getUser can return
        // a partly filled object.
        user = new UserInfo();
        user.setMdDownloadUrl(StringUtils.nullToEmpty(dataObject.optString("mdDownLoadUrl")));

        JSONObject userInfoObject = dataObject.getJSONObject("userInfo");
        if (userInfoObject == null)
        {
            throw new Exception("The userInfo object is null");
        }
        
        // The token comes from the nested object's "tokenId" key, not from the top level.
        token = StringUtils.nullToEmpty(userInfoObject.optString("tokenId"));
        if (StringUtils.isBlank(token))
        {
            throw new Exception("The tokenId is null");
        }
        
        // The nested userName must not be blank; it becomes the UserInfo user name.
        String trueName = StringUtils.nullToEmpty(userInfoObject.optString("userName"));
        if (StringUtils.isBlank(trueName))
        {
            throw new Exception("The userName is null");
        }

        String photo = StringUtils.nullToEmpty(userInfoObject.optString("photo"));
        user.setPhoto(photo);
        user.setUserName(trueName);
        user.setUserMobile(StringUtils.nullToEmpty(userInfoObject.optString("userMobile")));
        user.setUserId(StringUtils.nullToEmpty(userInfoObject.optString("userId")));
    }
}
