/*
 * Adds setters to the configuration holder so the server's app-config reply can be filled in field
 * by field. The inherited getters and finders then read what was set.
 */
package com.valdania.api.model;

import java.util.ArrayList;

/**
 * The configuration the server gives the app at start-up (the app-config reply).
 */
public class AppConfig extends ApiClient {
    /**
     * This value is kept only here; no getter exposes it.
     */
    protected String prefixString;

    public AppConfig() {
    }

    public void setAppDownImg(String appDownImg) {
        this.appDownImg = appDownImg;
    }

    public void setDisclaimerUrl(String disclaimerUrl) {
        this.disclaimerUrl = disclaimerUrl;
    }

    /**
     * Stores into registerTermsUrl; setHelpUrl likewise writes termsUrl, though the setter and
     * field names differ.
     */
    public void setDisRegistrationUrl(String registerTermsUrl) {
        this.registerTermsUrl = registerTermsUrl;
    }

    public void setHelpUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setPatientCount(int patientCount) {
        this.patientCount = patientCount;
    }

    /**
     * The list is stored by reference, so later changes to it show through the getters and
     * findCheckType.
     */
    public void setCheckTypes(ArrayList<CheckType> checkTypes) {
        this.checkTypes = checkTypes;
    }

    public void setImageCheckTypes(ArrayList<CheckType> imageCheckTypes) {
        this.imageCheckTypes = imageCheckTypes;
    }

    public void setImageTypes(ArrayList<String> imageTypes) {
        this.imageTypes = imageTypes;
    }

    public void setNormalStates(ArrayList<CategoryItem> normalStates) {
        this.normalStates = normalStates;
    }

    public void setOrderStates(ArrayList<CategoryItem> orderStates) {
        this.orderStates = orderStates;
    }

    public void setVideoStates(ArrayList<CategoryItem> videoStates) {
        this.videoStates = videoStates;
    }

    public void setPrefixString(String prefixString) {
        this.prefixString = prefixString;
    }
}
