/*
 * Holds the app configuration fields and answers lookups on them. Getters expose values under
 * names different from their fields, and finders scan the state and type lists for an id. The
 * subclass setters fill the fields, and every lookup returns null when its list is unset or has no
 * match.
 */
package com.valdania.api.model;

import java.util.ArrayList;

/**
 * The app configuration as the screens consult it: check types, the state labels of orders and registrations, and the server's links.
 */
public class ApiClient {
    public String disclaimerUrl;
    public String registerTermsUrl;
    public String termsUrl;
    protected String appDownImg;
    protected String servicePhone;
    protected int patientCount;
    protected ArrayList<CheckType> checkTypes;
    protected ArrayList<CheckType> imageCheckTypes;
    protected ArrayList<String> imageTypes;
    protected ArrayList<CategoryItem> normalStates;
    protected ArrayList<CategoryItem> orderStates;
    protected ArrayList<CategoryItem> videoStates;

    public ApiClient() {
    }

    public String getQrCodeUrl() {
        return appDownImg;
    }

    public String getContactInfo() {
        return servicePhone;
    }

    public int getMaxPatientCount() {
        return patientCount;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the configuration.
     */
    public ArrayList<CheckType> getCheckReportTypes() {
        return checkTypes;
    }

    public ArrayList<CheckType> getOtherReportTypes() {
        return imageCheckTypes;
    }

    public ArrayList<String> getActionNames() {
        return imageTypes;
    }

    /**
     * Order states are matched by status; the next two methods search the video and normal state
     * lists.
     */
    public CategoryItem getCategoryForStatus(int status) {
        return findCategory(orderStates, status);
    }

    public CategoryItem getCategoryForType01(int code) {
        return findCategory(videoStates, code);
    }

    public CategoryItem getCategoryForType02(int code) {
        return findCategory(normalStates, code);
    }

    public CheckType findCheckType(String code) {
        return findCheckType(checkTypes, code);
    }

    public CheckType findOtherReportType(String code) {
        return findCheckType(imageCheckTypes, code);
    }

    /**
     * A linear scan that returns the first item with an equal id, so with duplicate ids the later
     * entries are never returned.
     */
    private static CategoryItem findCategory(ArrayList<CategoryItem> items, int id) {
        if (items != null) {
            for (CategoryItem item : items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static CheckType findCheckType(ArrayList<CheckType> types, String code) {
        // A null code returns null without scanning. The comparison calls equals on the code, so a
        // type whose id is null is skipped rather than causing an exception.
        if (types != null && code != null) {
            for (CheckType type : types) {
                if (code.equals(type.getId())) {
                    return type;
                }
            }
        }
        return null;
    }
}
