/*
 * Built on plain ApiRequest rather than TokenRequestBase, so getParams starts from a new empty
 * list. The token travels only as the tokenId value given to setTokenId, sent after email.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;

import java.util.LinkedList;
import java.util.List;

public class EmailRequest extends ApiRequest
{
  private String email;
  private String tokenId;

  public void setTokenId(String tokenId)
  {
    this.tokenId = tokenId;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  public List<NameValuePair2> getParams()
  {
    List params = new LinkedList();
    params.add(new NameValuePair2("email", this.email));
    params.add(new NameValuePair2("tokenId", this.tokenId));
    return params;
  }
}
