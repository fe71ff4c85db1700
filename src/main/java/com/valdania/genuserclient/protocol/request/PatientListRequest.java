package com.valdania.genuserclient.protocol.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.task.Job;

/**
 * Asks for the logged-in user's patients; only the token is sent.
 */
public class PatientListRequest extends TokenRequestBase implements Job {
    private int jobId;

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    @Override
    public int getJobId() {
        return jobId;
    }
}
