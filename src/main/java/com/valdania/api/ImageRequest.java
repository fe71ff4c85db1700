/*
 * Pairs the response callback with /getImage.htm, passing no base address.
 */
package com.valdania.api;

import com.my.androidlib.http.BaseRequestTask;

public class ImageRequest extends BaseRequest {
    public ImageRequest(BaseRequestTask.ResponseCallback callback) {
        super(callback, "/getImage.htm");
    }
}
