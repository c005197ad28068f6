/*
 * One selectable option of a pushed notice, a text and a link, carried as a Parcel inside the
 * office notice model's options list. The text is written before the URL and read back in the same
 * order.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息中的一个选项实体类
 * 
 */
public class NoticeModelOfficeOption implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(opttext);
		dest.writeString(opturl);
	}

	public NoticeModelOfficeOption(Parcel in) {
		opttext = in.readString();
		opturl = in.readString();
	}

	public static final Parcelable.Creator<NoticeModelOfficeOption> CREATOR = new Parcelable.Creator<NoticeModelOfficeOption>() {
		public NoticeModelOfficeOption createFromParcel(Parcel source) {
			return new NoticeModelOfficeOption(source);
		}

		public NoticeModelOfficeOption[] newArray(int size) {
			return new NoticeModelOfficeOption[size];
		}
	};

	/**
	 * Both fields stay null until they are set.
	 */
	public NoticeModelOfficeOption() {

	}

	public String opturl;
	public String opttext;
}
