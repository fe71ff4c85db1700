/*
 * Request for the /user/bindingEmail/send.htm path, handing its response to the supplied callback
 * through BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class BindingEmailSendApi extends BaseRequest {

    public BindingEmailSendApi(ResponseCallback callback) {
        super(callback, "/user/bindingEmail/send.htm");
    }
}
