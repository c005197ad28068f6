/*
 * Carries one editable contact field. The no-arg constructor and setters build it in code, and
 * Parcelable support lets it travel in an Intent or Bundle. All four values are strings and may be
 * null, which writeString and readString pass through unchanged.
 */
package com.obtelor.android.project.readKids.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人资料的一项：显示标题、字段名、字段类型和值。可放入 Intent 传给修改页面。
 */
public class ContactDataField implements Parcelable {

	private String title;
	private String fieldName;
	private String fieldType;
	private String fieldValue;

	public ContactDataField() {
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	private ContactDataField(Parcel source) {
		title = source.readString();
		fieldName = source.readString();
		fieldType = source.readString();
		fieldValue = source.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors, which holds here because only strings
		// are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read in the Parcel constructor at the same
		// position.
		dest.writeString(title);
		dest.writeString(fieldName);
		dest.writeString(fieldType);
		dest.writeString(fieldValue);
	}

	/**
	 * Android finds the creator through this public static field named CREATOR when it rebuilds
	 * the object from a parcel.
	 */
	public static final Parcelable.Creator<ContactDataField> CREATOR = new Parcelable.Creator<ContactDataField>() {
		@Override
		public ContactDataField createFromParcel(Parcel source) {
			return new ContactDataField(source);
		}

		@Override
		public ContactDataField[] newArray(int size) {
			return new ContactDataField[size];
		}
	};
}
