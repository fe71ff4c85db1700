/*
 * Plain ApiRequest that sends mobile, userType, verifyCode and tokenId, in that order, in a new
 * list with no base parameters. Each value goes out as set, null included.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;

import java.util.LinkedList;
import java.util.List;

public class VerifyRequest extends ApiRequest
{
  private String mobile;
  private String verifyCode;
  private String tokenId;
  private String userType;

  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }

  /**
   * Unlike the int userType in registration, the type here is stored and sent as the caller's own
   * text, unchanged.
   */
  public void setUserType(String type) {
    this.userType = type;
  }

  public void setVerifyCode(String verifyCode) {
    this.verifyCode = verifyCode;
  }

  public void setTokenId(String tokenId) {
    this.tokenId = tokenId;
  }

  @Override
  public List<NameValuePair2> getParams()
  {
    List params = new LinkedList();
    params.add(new NameValuePair2("mobile", this.mobile));
    params.add(new NameValuePair2("userType", this.userType));
    params.add(new NameValuePair2("verifyCode", this.verifyCode));
    params.add(new NameValuePair2("tokenId", this.tokenId));
    return params;
  }
}
