/*
 * Request bound to /getRoomPwd.htm, passing the caller's callback and that path to BaseRequest.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

public class RoomPasswordApi extends BaseRequest {

    public RoomPasswordApi(ResponseCallback callback) {
        super(callback, "/getRoomPwd.htm");
    }
}
