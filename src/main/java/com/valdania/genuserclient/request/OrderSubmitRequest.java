/*
 * Token-bearing request for submitting an order: the setters fill eight fields, and getParams
 * appends all of them after the base parameters in one fixed order.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class OrderSubmitRequest extends TokenRequestBase {
    private String orderId;
    private String docId;
    private String content;
    private String regType;
    /**
     * handle, manner and recommend default to 0 and are always sent as decimal text, because an
     * int cannot be left out; for example, an unset recommend is sent as 0.
     */
    private int handle;
    private int manner;
    private int recommend;
    private String patientId;

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setManner(int manner) {
        this.manner = manner;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List params = super.getParams();
        // The String fields are passed through unchanged, so an unset one is sent as null rather
        // than omitted.
        params.add(new NameValuePair2("orderId", this.orderId));
        params.add(new NameValuePair2("docId", this.docId));
        params.add(new NameValuePair2("content", this.content));
        params.add(new NameValuePair2("regType", this.regType));
        params.add(new NameValuePair2("handle", "" + this.handle));
        params.add(new NameValuePair2("manner", "" + this.manner));
        params.add(new NameValuePair2("recommend", "" + this.recommend));
        params.add(new NameValuePair2("patientId", this.patientId));
        return params;
    }

}
