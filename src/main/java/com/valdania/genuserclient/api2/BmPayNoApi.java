/*
 * Request bound to /bm/getPayNo.htm, passing the caller's callback to BaseRequest along with that
 * path.
 */
package com.valdania.genuserclient.api2;

import com.valdania.api.BaseRequest;
import com.my.androidlib.http.BaseRequestTask.ResponseCallback;

//获取支付号
public class BmPayNoApi extends BaseRequest {

    public BmPayNoApi(ResponseCallback callback) {
        super(callback, "/bm/getPayNo.htm");
    }
}
