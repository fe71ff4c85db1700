/*
 * Report search parameters that always send searchId, reportType, hosId, examinType and payType,
 * in that order after the token-base entries, with no blank checks.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class ReportSearchParams extends TokenRequestBase {
    private String searchId;
    private String reportType;
    private String hosId;
    private String examinType;
    /**
     * payType is an int, so it defaults to 0 and is sent as "0" when never set; it is the only
     * field with a getter.
     */
    private int payType;

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setExaminType(String examinType) {
        this.examinType = examinType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("searchId", this.searchId));
        params.add(new NameValuePair2("reportType", this.reportType));
        params.add(new NameValuePair2("hosId", this.hosId));
        params.add(new NameValuePair2("examinType", this.examinType));
        // Concatenation turns the int into text, so payType 3 is sent as "3".
        params.add(new NameValuePair2("payType", this.payType + ""));
        return params;
    }
}
