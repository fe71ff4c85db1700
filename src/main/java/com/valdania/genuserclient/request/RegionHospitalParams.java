/*
 * Token-base parameters for hospitals in a region: provinceCode and cityCode are always appended,
 * hospitalName only when it is not blank.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.StringUtils;

import java.util.List;

public class RegionHospitalParams extends TokenRequestBase {
    private String provinceCode;
    private String cityCode;
    private String hospitalName;

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List<NameValuePair2> params = super.getParams();
        params.add(new NameValuePair2("provinceCode", this.provinceCode));
        params.add(new NameValuePair2("cityCode", this.cityCode));
        // Only hospitalName gets a blank check; the province and city codes are added even when
        // null.
        if (!StringUtils.isBlank(this.hospitalName)) {
            params.add(new NameValuePair2("hospitalName", this.hospitalName));
        }
        return params;
    }
}
