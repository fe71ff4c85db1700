/*
 * Holds one city with its province's code and name, filled through setters and handed between
 * Android components as a Parcelable. The parcel constructor reads the four strings in exactly the
 * order writeToParcel writes them, and Android uses CREATOR to rebuild instances.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city with its province.
 */
public class City implements Parcelable {
    protected String cityCode;
    protected String cityName;
    protected String provinceCode;
    protected String provinceName;

    public City() {
    }

    /**
     * Returns cityCode. The province fields have setters but no getter in this class, so they only
     * travel inside parcels.
     */
    public String getCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * The order must match writeToParcel: city code, city name, province code, province name.
     * Swapping any two reads silently swaps their values.
     */
    protected City(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        provinceCode = in.readString();
        provinceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
