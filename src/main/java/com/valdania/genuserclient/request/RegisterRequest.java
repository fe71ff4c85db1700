/*
 * Registration request built on plain ApiRequest, so it starts from an empty list and carries no
 * session token. getParams sends the nickname, a hashed password, the mobile number, fixed user
 * and terminal types, the channel, the verify code and, when set, a referrer.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.Md5Util;
import com.my.androidlib.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class RegisterRequest extends ApiRequest {
    private String nickName;
    private String password;
    private String mobile;

    /**
     * 用户类型
     */
    private int userType = 1;
    /**
     * The channel defaults to 01, the same text setChannelType produces for 1.
     */
    private String channelType = "01";

    /**
     * userType and terminalType have no setters, so both are always sent as 1.
     */
    private int terminalType = 1;

    private String verifyCode;
    private String referrer;

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The channel as its two-digit code, so 1 is sent as "01".
     */
    public void setChannelType(int channelType) {
        // A value of 100 or more gives three digits, and a negative value keeps its sign; for
        // example, -1 becomes -1.
        this.channelType = String.format("%02d", channelType);
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List params = new LinkedList();
        params.add(new NameValuePair2("userNickName", this.nickName));
        // The password is replaced by its MD5 digest in lower case before being added.
        params.add(new NameValuePair2("loginPwd", Md5Util.md5(this.password).toLowerCase()));
        params.add(new NameValuePair2("userMobile", this.mobile));
        params.add(new NameValuePair2("userType", "" + this.userType));
        params.add(new NameValuePair2("channelType", this.channelType));
        params.add(new NameValuePair2("terminalType", "" + this.terminalType));
        params.add(new NameValuePair2("verifyCode", this.verifyCode));
        if (!StringUtils.isBlank(this.referrer)) params.add(new NameValuePair2("referrer", this.referrer));
        return params;
    }
}
