package com.valdania.genuserclient.model;

import android.text.TextUtils;

/**
 * The province and city the user chose, kept for the next screens.
 */
public class LocalStore {
    protected String provinceCode;
    protected String cityCode;

    public LocalStore() {
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public boolean hasProvince() {
        return !TextUtils.isEmpty(provinceCode);
    }
}
