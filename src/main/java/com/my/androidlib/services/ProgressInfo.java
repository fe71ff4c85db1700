/*
 * Carries a progress report across Android Parcels: an index, a count, a flags int and a text.
 * writeToParcel and the CREATOR's readFromParcel both use the order index, count, flags, text.
 */
package com.my.androidlib.services;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressInfo implements Parcelable {
	private int index;
	private int count;
	private int flags;
	private String text;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeInt(count);
		// The flags parameter hides the field, so this. is what writes the stored flags rather
		// than the Parcel write flags.
		dest.writeInt(this.flags);
		dest.writeString(text);
	}

	public static final Parcelable.Creator<ProgressInfo> CREATOR=new Parcelable.Creator<ProgressInfo>() {
		@Override
		public ProgressInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}
		
		@Override
		public ProgressInfo[] newArray(int size) {
			return createArray(size);
		}
		
		// Reads must mirror writeToParcel's order, or the three ints would land in each other's
		// fields without any error.
		public ProgressInfo readFromParcel(Parcel in) {
			ProgressInfo info = new ProgressInfo();
			info.setIndex(in.readInt());
			info.setCount(in.readInt());
			info.setFlags(in.readInt());
			info.setText(in.readString());
			return info;
		}

		public ProgressInfo[] createArray(int size) {
			return new ProgressInfo[size];
		}
	};
}
