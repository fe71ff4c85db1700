// Stand-in (not the real SDK) for the Baidu location SDK, com.baidu.location: a device location service.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result (device location service: not rebuilt).
 * TypeServerError is the failure type the app tests for (167); LocationClient reports 161, a
 * network fix.
 */
public class BDLocation {

    public static final int TypeServerError = 167;

    int locType;
    String city;
    String cityCode;
    String adCode;

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
