/*
 * Holds one notice item with web-style fields (links, message type, vote state, option list, share
 * flag) and lets it cross process boundaries as a Parcel. writeToParcel lets the parent class
 * write its fields first and then writes this class's fields. The Parcel constructor reads them
 * back in exactly that order, so a field added, removed or moved in one place must change in the
 * other, or every later value comes from the wrong slot. CREATOR is what Android uses to rebuild
 * instances and arrays.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表显示界面每个Item实体类
 * 
 */
public class NoticeModelOffice extends NoticeModel implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields must come first because the Parcel constructor calls super(in) before it
		// reads anything of its own.
		super.writeToParcel(dest, flags);
		dest.writeList(options);
		dest.writeString(resourceurl);
		dest.writeString(msgtype);
		dest.writeString(replyurl);
		dest.writeString(isReplyUrl);
		dest.writeString(isVote);
		dest.writeInt(votePositon);
		dest.writeString(title);
		dest.writeString(nickname);
		dest.writeString(noticeurl);
		dest.writeString(canshare);
	}

	public NoticeModelOffice(Parcel in) {
		super(in);
		// A fresh list is created because readList appends into the list it is given. The option
		// class loader lets each element be rebuilt as an option object.
		options = new ArrayList<NoticeModelOfficeOption>();
		in.readList(options, NoticeModelOfficeOption.class.getClassLoader());
		resourceurl = in.readString();
		msgtype = in.readString();
		replyurl = in.readString();
		isReplyUrl = in.readString();
		isVote = in.readString();
		// votePositon is the only int, and it sits between strings here and in writeToParcel, so
		// both sides must keep it in this slot.
		votePositon = in.readInt();
		title = in.readString();
		nickname = in.readString();
		noticeurl = in.readString();
		canshare = in.readString();
	}

	public static final Parcelable.Creator<NoticeModelOffice> CREATOR = new Parcelable.Creator<NoticeModelOffice>() {
		public NoticeModelOffice createFromParcel(Parcel source) {
			return new NoticeModelOffice(source);
		}

		public NoticeModelOffice[] newArray(int size) {
			return new NoticeModelOffice[size];
		}
	};

	/**
	 * Leaves every field null, and votePositon 0, until the caller sets them.
	 */
	public NoticeModelOffice() {
		super();
	}

	/** 资源URL */
	public String resourceurl;
	/** 消息类型 */
	public String msgtype;
	/** 反馈url地址 */
	public String replyurl;
	/** 是否启动URL反馈*/
	public String isReplyUrl;
	/** 是否启动投票 */
	public String isVote;
	/** 投票选择的 列表哪个类型 */
	public int votePositon;
	/** 推送消息中的 选项 */
	public List<NoticeModelOfficeOption> options;
	/** 通知标题 */
	public String title;
	/** 通知公众号名称 */
	public String nickname;
	/** 通知文章链接 */
	public String noticeurl;
	/** 是否可以分享 */
	public String canshare;

	@Override
	public String toString() {
		return "NoticeModelOffice [resourceurl=" + resourceurl + ", msgtype="
				+ msgtype + ", replyurl=" + replyurl + ", isReplyUrl="
				+ isReplyUrl + ", isVote=" + isVote + ", votePositon="
				+ votePositon + ", options=" + options + ", title=" + title
				+ ", nickname=" + nickname + ", noticeurl=" + noticeurl
				+ ", canshare=" + canshare + ", getId()=" + getId()
				+ ", getIsRead()=" + getIsRead() + "]";
	}
}
