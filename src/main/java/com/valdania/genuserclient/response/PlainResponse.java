/*
 * A base response type that adds no fields and overrides nothing.
 */
package com.valdania.genuserclient.response;

import com.valdania.api.response.BaseResponse;

public class PlainResponse extends BaseResponse {

}
