package com.valdania.api.response;

/**
 * Adds nothing to BaseResponse and relies only on the inherited parsing.
 */
public class EmptyResponse2 extends BaseResponse {

	// 成功失败都只需响应码和相应消息，不需要响应其他信息
}
