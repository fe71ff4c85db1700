/*
 * Describes a marker with a scale, width, height, caption and anchor Coordinate, and parcels all
 * five fields. copyFrom fills the anchor and width from a Schedule; scale, height and caption come
 * from their setters. The private Parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

public class Marker implements Parcelable {
	private float scale;
	private int width;
	private int height;
	private String caption;
	private Coordinate anchor;
	
	public Marker() {}
	
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int h) {
		this.height = h;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	/**
	 * Takes the Schedule's place as the anchor and its type value as the width. The Coordinate
	 * reference is shared with the Schedule, not duplicated.
	 */
	public void copyFrom(Schedule s) {
		anchor = s.getPlace();
		width = s.getType();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(this.scale);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.caption);
		dest.writeParcelable(anchor, flags);
	}
	
	private Marker(Parcel p) {
		this.scale = p.readFloat();
		this.width = p.readInt();
		this.height = p.readInt();
		this.caption = p.readString();
		// Passing Coordinate's class loader lets the Parcel find that class when it rebuilds the
		// anchor written by writeParcelable.
		this.anchor = p.readParcelable(Coordinate.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<Marker> CREATOR=new Parcelable.Creator<Marker>() {
		@Override
		public Marker createFromParcel(Parcel in) {
			return readFromParcel(in);
		}
		
		@Override
		public Marker[] newArray(int size) {
			return createArray(size);
		}
		
		public Marker readFromParcel(Parcel in) {
			return new Marker(in);
		}

		public Marker[] createArray(int size) {
			return new Marker[size];
		}
	};
}
