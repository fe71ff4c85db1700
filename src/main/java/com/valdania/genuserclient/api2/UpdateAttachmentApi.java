/*
 * Request bound to /updateAttachmentByPatient.htm, passing the caller's callback and that path to
 * BaseRequest for dispatch.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class UpdateAttachmentApi extends BaseRequest {

    public UpdateAttachmentApi(ResponseCallback callback) {
        super(callback, "/updateAttachmentByPatient.htm");
    }
}
