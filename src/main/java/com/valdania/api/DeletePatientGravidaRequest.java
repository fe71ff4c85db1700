/*
 * Sends to "/deletePatientGravida.htm" on UrlConfig.baseUrl; the form-encoded UTF-8 settings come
 * from BaseRequest.
 */
package com.valdania.api;

import com.valdania.api.UrlConfig;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

/**
 * 删除绑定的就诊人信息
 *
 */
public class DeletePatientGravidaRequest extends BaseRequest {

    public DeletePatientGravidaRequest(ResponseCallback callback) {
        super(callback, UrlConfig.baseUrl, "/deletePatientGravida.htm");
    }

}
