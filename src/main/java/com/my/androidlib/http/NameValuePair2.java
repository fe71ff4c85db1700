/*
 * A mutable pair of name and value strings, used as a request parameter, that can be sent through
 * an Android Parcel. writeToParcel writes the name and then the value, and CREATOR rebuilds the
 * pair through the private Parcel constructor, which reads them back in the same order. The two
 * orders must stay in step.
 */
package com.my.androidlib.http;

import android.os.Parcel;
import android.os.Parcelable;

public class NameValuePair2 implements Parcelable {

    public static final Parcelable.Creator<NameValuePair2> CREATOR = new Parcelable.Creator<NameValuePair2>() {

        @Override
        public NameValuePair2 createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public NameValuePair2[] newArray(int size) {
            return createArray(size);
        }

        // createFromParcel and newArray delegate to these two helpers.
        public NameValuePair2 readFromParcel(Parcel in) {
            return new NameValuePair2(in);
        }

        public NameValuePair2[] createArray(int size) {
            return new NameValuePair2[size];
        }
    };

    private String name;
    private String value;

    public NameValuePair2() {

    }

    public NameValuePair2(String _name, String _value) {
        setNameValue(_name, _value);
    }

    private NameValuePair2(Parcel src) {
        this.name = src.readString();
        this.value = src.readString();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setNameValue(String name, String value) {
        setName(name);
        setValue(value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * flags is not used. Either field may be null, since writeString and readString carry null
     * through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);

    }

}
