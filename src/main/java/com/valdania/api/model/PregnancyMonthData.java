/*
 * Adds nothing to FetalDevelopmentItem, since both parcel methods defer to the parent. Its own
 * CREATOR makes a parcel rebuild a PregnancyMonthData rather than the parent type, so a check of
 * the runtime type still finds it.
 */
package com.valdania.api.model;

import android.os.Parcel;

/**
 * One month of fetal development as the monthly data reply carries it.
 */
public class PregnancyMonthData extends FetalDevelopmentItem {

    public PregnancyMonthData() {
    }

    protected PregnancyMonthData(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<PregnancyMonthData> CREATOR = new Creator<PregnancyMonthData>() {
        @Override
        public PregnancyMonthData createFromParcel(Parcel in) {
            return new PregnancyMonthData(in);
        }

        @Override
        public PregnancyMonthData[] newArray(int size) {
            return new PregnancyMonthData[size];
        }
    };
}
