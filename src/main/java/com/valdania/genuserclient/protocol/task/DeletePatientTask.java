/*
 * Runs a DeletePatientRequest through DeletePatientApi and passes the HTTP result, wrapped in a
 * JobResult, to the starting BaseListActivity's onJobResult. The context given at construction
 * must be that activity.
 */
package com.valdania.genuserclient.protocol.task;

import android.content.Context;

import com.valdania.genuserclient.activity.BaseListActivity;
import com.valdania.genuserclient.api2.DeletePatientApi;
import com.valdania.genuserclient.protocol.request.DeletePatientRequest;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.BaseRequestTask;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.task.JobResult;

/**
 * Sends a DeletePatientRequest to "/deletePatient.htm" and hands the answer back to the list
 * screen that started the job.
 */
public class DeletePatientTask {
    private final BaseListActivity<?> activity;

    public DeletePatientTask(Context context) {
        // Any context that is not a BaseListActivity makes this cast throw a ClassCastException
        // right at construction.
        this.activity = (BaseListActivity<?>) context;
    }

    public void execute(final DeletePatientRequest request) {
        new DeletePatientApi(new BaseRequestTask.ResponseCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest, HttpResult result) {
                // The original request goes back with the result, so the screen can use its job id
                // to tell which job answered.
                activity.onJobResult(request, new JobResult(result));
            }
        }).execute(request);
    }
}
