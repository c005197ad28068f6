/*
 * Carries a presence type and recipient across the binder as a Parcelable; both fields are final
 * and set only from a Parcel.
 */
package com.obtelor.android.project.readKids.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A presence as it crosses the binder: its type (a PresenceType value) and its recipient.
 */
public class PresenceAdapter implements Parcelable {

	private final int mType;
	private final String mTo;

	/**
	 * Reads the fields in the order writeToParcel writes them: type, then recipient.
	 */
	public PresenceAdapter(Parcel in) {
		mType = in.readInt();
		mTo = in.readString();
	}

	public int getType() {
		return mType;
	}

	public String getTo() {
		return mTo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mirrors the Parcel constructor: the int type first, then the recipient string.
		dest.writeInt(mType);
		dest.writeString(mTo);
	}

	/**
	 * Android rebuilds a PresenceAdapter through this CREATOR field.
	 */
	public static final Parcelable.Creator<PresenceAdapter> CREATOR = new Parcelable.Creator<PresenceAdapter>() {

		public PresenceAdapter createFromParcel(Parcel in) {
			return new PresenceAdapter(in);
		}

		public PresenceAdapter[] newArray(int size) {
			return new PresenceAdapter[size];
		}
	};
}
