/*
 * A token request Job that deletes a patient: it adds the patient id to the token parameters and
 * carries a job id that identifies its answer.
 */
package com.valdania.genuserclient.protocol.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.task.Job;

import java.util.List;

/**
 * Deletes one of the logged-in user's patients.
 */
public class DeletePatientRequest extends TokenRequestBase implements Job {
    /**
     * Set by the caller and returned through getJobId so that a result can be matched to this
     * request.
     */
    private int jobId;
    private String patientId;

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    @Override
    public int getJobId() {
        return jobId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        // Starts from the parent's parameters, then appends patientId as it stands, including
        // null.
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("patientId", patientId));
        return params;
    }
}
