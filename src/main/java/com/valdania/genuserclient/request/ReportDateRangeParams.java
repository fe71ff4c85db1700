/*
 * Builds report query parameters: hosId and reportType, then any caller-supplied pairs, then the
 * start and end date strings, each only when non-blank.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class ReportDateRangeParams extends TokenRequestBase {

    private String startDateStr;
    private String endDateStr;
    private String reportType;
    private String hosId;

    /**
     * Optional pairs appended as given, with null meaning none; the field keeps the caller's list
     * reference, so later edits to that list show up in the next getParams call.
     */
    private List<NameValuePair2> extraParams;

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setExtraParams(List<NameValuePair2> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("hosId", this.hosId));
        params.add(new NameValuePair2("reportType", this.reportType));
        // Extras come after reportType and before the dates, so with extras [a] and only a start
        // date, the order is base entries, hosId, reportType, a, startDateStr.
        if (extraParams != null) {
            params.addAll(extraParams);
        }
        // Each date is checked on its own, so a range with only a start sends no endDateStr key.
        if (!StringUtils.isBlank(this.startDateStr)) {
            params.add(new NameValuePair2("startDateStr", this.startDateStr));
        }
        if (!StringUtils.isBlank(this.endDateStr)) {
            params.add(new NameValuePair2("endDateStr", this.endDateStr));
        }
        return params;
    }
}
