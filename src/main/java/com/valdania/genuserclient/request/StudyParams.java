/*
 * Parameters for one study: appends hosId, reportType, searchId, examinType and studyPk after the
 * token-base entries, each without a blank check.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class StudyParams extends TokenRequestBase {

    private String reportType;
    private String hosId;
    private String searchId;
    private String examinType;
    /**
     * Setter call order does not matter, since getParams fixes the output order; any field left
     * unset is passed as null.
     */
    private String studyPk;

    public void setStudyPk(String studyPk) {
        this.studyPk = studyPk;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setExaminType(String examinType) {
        this.examinType = examinType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("hosId", this.hosId));
        params.add(new NameValuePair2("reportType", this.reportType));
        params.add(new NameValuePair2("searchId", this.searchId));
        params.add(new NameValuePair2("examinType", this.examinType));
        params.add(new NameValuePair2("studyPk", this.studyPk));
        return params;
    }
}
