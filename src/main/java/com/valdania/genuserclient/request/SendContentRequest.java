/*
 * Plain ApiRequest with no base parameters: getParams builds a new list holding content and then
 * tokenId. The caller must therefore supply the token through setTokenId.
 */
package com.valdania.genuserclient.request;

import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.NameValuePair2;

import java.util.LinkedList;
import java.util.List;

public class SendContentRequest extends ApiRequest
{
  private String tokenId;
  private String content;

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setTokenId(String tokenId) {
    this.tokenId = tokenId;
  }

  @Override
  public List<NameValuePair2> getParams()
  {
    List params = new LinkedList();
    params.add(new NameValuePair2("content", this.content));
    params.add(new NameValuePair2("tokenId", this.tokenId));
    return params;
  }
}
