package com.valdania.genuserclient.protocol.parser;

import android.content.Context;

import com.valdania.api.response.BaseResponse;
import com.my.androidlib.task.JobResult;

/**
 * Reads a job's answer that carries only a result code: true for success, otherwise its message
 * is shown.
 */
public class CommonResultParser {

    public boolean parse(Context context, JobResult result) {
        return new BaseResponse().handleResponse(context, result.getHttpResult());
    }
}
