/*
 * Runs a PatientListRequest through QueryPatientListRequest and hands the HTTP result, wrapped in
 * a JobResult, to the starting BaseListActivity's onJobResult. The context given at construction
 * must be that activity.
 */
package com.valdania.genuserclient.protocol.task;

import android.content.Context;

import com.valdania.genuserclient.activity.BaseListActivity;
import com.valdania.genuserclient.api2.QueryPatientListRequest;
import com.valdania.genuserclient.protocol.request.PatientListRequest;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.task.JobResult;

/**
 * Sends a PatientListRequest to "/queryPatientList.htm" and hands the answer back to the list
 * screen that started the job.
 */
public class PatientListTask {
    private final BaseListActivity<?> activity;

    public PatientListTask(Context context) {
        // Any context that is not a BaseListActivity makes this cast throw a ClassCastException
        // right at construction.
        this.activity = (BaseListActivity<?>) context;
    }

    public void execute(final PatientListRequest request) {
        new QueryPatientListRequest(new BaseRequestTask.ResponseCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest, HttpResult result) {
                // The original request is passed back, so its job id tells the screen which query
                // this result belongs to.
                activity.onJobResult(request, new JobResult(result));
            }
        }).execute(request);
    }
}
