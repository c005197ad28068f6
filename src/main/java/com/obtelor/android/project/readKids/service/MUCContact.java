/*
 * Represents a chat room member as a Contact that also carries a permission code. It moves across
 * processes as a Parcel by writing the base fields, then the name, then the permission.
 */
package com.obtelor.android.project.readKids.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群联系人（聊天室成员）
 */
public class MUCContact extends Contact {
	private String permission = "0";
    public final static String CONTACT_PERMISSION_0 = "0";
    public final static String CONTACT_PERMISSION_1 = "1";
    public final static String CONTACT_PERMISSION_2 = "2";
    private static final String JIDSPLITNAME = "#";
    
    /**
     * Reads in exactly the order writeToParcel writes: base fields first, then name, then
     * permission. Any change to one side must be matched on the other.
     */
    public MUCContact(Parcel in){
    	super(in);
    	super.setName(in.readString());
    	setPermission(in.readString());
    }
    
    public MUCContact(String jid, String name){
    	super(jid);
    	super.setName(name);
    }
    
	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
	
	public static final Parcelable.Creator<MUCContact> CREATOR = new Parcelable.Creator<MUCContact>() {

		public MUCContact createFromParcel(Parcel in) {
			return new MUCContact(in);
		}

		public MUCContact[] newArray(int size) {
			return new MUCContact[size];
		}

	};
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeString(getName());
    	dest.writeString(getPermission());
    }
}
