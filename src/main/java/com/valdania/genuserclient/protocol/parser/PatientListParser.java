/*
 * Wraps a PatientListResponse: parse hands the job's HTTP result to it, and getPatients then reads
 * the list from the same response object.
 */
package com.valdania.genuserclient.protocol.parser;

import android.content.Context;

import com.valdania.api.model.PatientInfo;
import com.valdania.api.response.PatientListResponse;
import com.my.androidlib.task.JobResult;

import java.util.ArrayList;

/**
 * Reads the patient list from a PatientListTask's answer.
 */
public class PatientListParser {
    /**
     * One response object per parser, so getPatients only reflects a parse already run on this
     * instance.
     */
    private final PatientListResponse response = new PatientListResponse();

    public boolean parse(Context context, JobResult result) {
        return response.handleResponse(context, result.getHttpResult());
    }

    public ArrayList<PatientInfo> getPatients() {
        return response.getPatients();
    }
}
