package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.androidlib.http.NameValuePair2;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable schedule entry holding a list of NameValuePair2 items and a Coordinate place.
 */
public class Schedule implements Parcelable {
	private int type;
	private String code;
	private String name;
	private List<NameValuePair2> items;
	private Coordinate place;
	private String comment;
	private String label;
	private int priority;
	/**
	 * mode starts at 1 only for instances built with the no-arg constructor. An unparcelled
	 * instance takes whatever int was written.
	 */
	private int mode = 1;
	private String tag;
	private int requestType;
	
	public Schedule() {}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String t) {
		this.tag = t;
	}
	public String getLabel() {
		return this.label;
	}
	
	public void setLabel(String l) {
		this.label = l;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int t) {
		this.type = t;
	}
	
	public List<NameValuePair2> getItems() {
		return items;
	}
	public void setItems(List<NameValuePair2> items) {
		this.items = items;
	}
	/**
	 * @return the title
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param title the title to set
	 */
	public void setName(String title) {
		this.name = title;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * @return the place
	 */
	public Coordinate getPlace() {
		return place;
	}
	/**
	 * 
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * 
	 * @param pri the pri value to set
	 */
	public void setPriority(int pri) {
		this.priority = pri;
	}
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The field order is type, items, name, code, place, comment, label, priority, mode, tag, then
	 * requestType.
	 * The Parcel constructor reads in the same order, so any change must touch both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeList(this.items);
		dest.writeString(this.name);
		dest.writeString(this.code);
		dest.writeParcelable(this.place, flags);
		dest.writeString(this.comment);
		dest.writeString(this.label);
		dest.writeInt(priority);
		dest.writeInt(mode);
		dest.writeString(this.tag);
		dest.writeInt(requestType);
	}
	
	private Schedule(Parcel p) {
		this.type = p.readInt();
		// items is always a fresh list after unparcelling, so it comes back empty rather than null
		// when a null list was written.
		this.items = new ArrayList<NameValuePair2>();
		// The NameValuePair2 class loader lets the list elements be rebuilt as that type.
		p.readList(this.items, NameValuePair2.class.getClassLoader());
		this.name = p.readString();
		this.code = p.readString();
		// A null place was written as null and reads back as null.
		this.place = p.readParcelable(Coordinate.class.getClassLoader());
		this.comment = p.readString();
		this.label = p.readString();
		this.priority = p.readInt();
		this.mode = p.readInt();
		this.tag = p.readString();
		this.requestType = p.readInt();
	}
	
	public static final Parcelable.Creator<Schedule> CREATOR=new Parcelable.Creator<Schedule>() {
		@Override
		public Schedule createFromParcel(Parcel in) {
			return readFromParcel(in);
		}
		
		@Override
		public Schedule[] newArray(int size) {
			return createArray(size);
		}
		
		public Schedule readFromParcel(Parcel in) {
			return new Schedule(in);
		}

		public Schedule[] createArray(int size) {
			return new Schedule[size];
		}
	};
}
