/*
 * Holds a numeric id with a name and an int color; the configuration finders match items by this
 * id, and all three fields are parcelled.
 */
package com.valdania.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A state or category code with its label, from the app configuration.
 */
public class CategoryItem implements Parcelable {
    protected int id;
    protected String name;
    /**
     * This defaults to 0 when never set.
     */
    protected int color;

    public CategoryItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    /**
     * setValue fills color, the field that getColor returns.
     */
    public void setValue(int color) {
        this.color = color;
    }

    /**
     * Reads an int, a string and an int in the order writeToParcel writes them; mixing up the two
     * ints would silently swap id and color.
     */
    protected CategoryItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
}
