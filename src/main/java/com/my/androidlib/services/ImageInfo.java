/*
 * Holds one image entry's text fields, enabled flag and position, and carries them across Android
 * Parcels. writeToParcel and the CREATOR's readFromParcel walk the same fixed field order: title,
 * author, url, cover, summary, enabled, position. The two must change together. isValid decides
 * whether an entry has enough text to be used.
 */
package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.androidlib.util.StringUtils;

public class ImageInfo implements Parcelable {
	private String title;
	private String author;
	private String url;
	private String cover;
	private String summary;
	private boolean enabled;
	private int position;
	
	/**
	 * With enabled set, only url must pass the StringUtils.checkEmpty test with argument 2.
	 * Otherwise title must pass it too, so an entry with a url but no usable title is valid only
	 * while enabled.
	 */
	public boolean isValid() {
		if(enabled) return !StringUtils.checkEmpty(url, 2);
		else return !StringUtils.checkEmpty(title, 2) && !StringUtils.checkEmpty(url, 2);
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getCover() {
		return cover;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(url);
		dest.writeString(cover);
		dest.writeString(summary);
		// The flag is written as 1 or 0 and read back as true for any non-zero int.
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<ImageInfo> CREATOR=new Parcelable.Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}
		
		@Override
		public ImageInfo[] newArray(int size) {
			return createArray(size);
		}
		
		// Builds the object through its setters, reading in exactly the order writeToParcel wrote.
		// Swapping two string reads would not fail; it would silently put one value into the other
		// field.
		public ImageInfo readFromParcel(Parcel in) {
			ImageInfo info = new ImageInfo();
			info.setTitle(in.readString());
			info.setAuthor(in.readString());
			info.setUrl(in.readString());
			info.setCover(in.readString());
			info.setSummary(in.readString());
			info.setEnabled(in.readInt() != 0);
			info.setPosition(in.readInt());
			return info;
		}

		public ImageInfo[] createArray(int size) {
			return new ImageInfo[size];
		}
	};
}
