/*
 * A Parcelable pair made of a stored search's id and its text. Both strings are parcelled id
 * first, then content.
 */
package com.valdania.genuserclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search the user made before.
 */
public class SearchHistoryItem implements Parcelable {
    /**
     * Has a setter but no getter, so it is only set and parcelled.
     */
    protected String id;
    protected String content;

    public SearchHistoryItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads id and then content, in the same order writeToParcel writes them.
     */
    protected SearchHistoryItem(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchHistoryItem> CREATOR = new Creator<SearchHistoryItem>() {
        @Override
        public SearchHistoryItem createFromParcel(Parcel in) {
            return new SearchHistoryItem(in);
        }

        @Override
        public SearchHistoryItem[] newArray(int size) {
            return new SearchHistoryItem[size];
        }
    };
}
