/*
 * Adds nothing to BaseResponse, for requests whose data needs no parsing beyond it.
 */
package com.valdania.api.response;

public class EmptyResponse extends BaseResponse
{

}
