/*
 * Holds one contact: its JID, an id derived from it, a display name and the talk and message-state
 * flags. It crosses process boundaries as a Parcelable, writing an int and then four strings in a
 * fixed order.
 */
package com.obtelor.android.project.readKids.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人（单人或群）。msgState "1" marks a person and "2" a group; icantalk "0" means the contact
 * may not be talked to.
 */
public class Contact implements Parcelable {

	private int mID;
	private String mJID;
	private String mName;
	private String mIcantalk;
	private String mMsgState;

	/**
	 * The id is derived from the JID, so the same contact keeps the same id in every list.
	 */
	public Contact(String jid) {
		mJID = jid;
		// A null JID gives id 0; the same JID string always gives the same hashCode.
		mID = jid == null ? 0 : jid.hashCode();
	}

	public Contact(String jid, String name) {
		this(jid);
		mName = name;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Contact(Parcel in) {
		// The order must stay int, JID, name, icantalk, msgState on both sides; changing one side
		// alone shifts every field read after it.
		mID = in.readInt();
		mJID = in.readString();
		mName = in.readString();
		mIcantalk = in.readString();
		mMsgState = in.readString();
	}

	public int getID() {
		return mID;
	}

	public String getJID() {
		return mJID;
	}

	/**
	 * Returns the same value as getJID().
	 */
	public String getmJID() {
		return mJID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getIcantalk() {
		return mIcantalk;
	}

	public void setIcantalk(String icantalk) {
		mIcantalk = icantalk;
	}

	public String getMsgState() {
		return mMsgState;
	}

	public void setMsgState(String msgState) {
		mMsgState = msgState;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mID);
		dest.writeString(mJID);
		dest.writeString(mName);
		dest.writeString(mIcantalk);
		dest.writeString(mMsgState);
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds a Contact from a Parcel.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		// Returns an array of nulls for the caller to fill.
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
