/*
 * Holds one notice: its id, body, sender and recipient, MIME type, read and reply state and
 * counts, resource path and dimensions, and this user's own reply. It implements Parcelable so it
 * can cross Binder calls. writeToParcel and the Parcel constructor share one field order. Every
 * field starts as an empty string or 0. clone copies the same set of fields.
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtelor.android.project.readKids.service.MessageExtentionBaseBean;

public class NoticeModel extends MessageExtentionBaseBean implements Parcelable
{
	public static final int read_success = 0x0002;
	public static final int read_fail = 0x0003;
	public static final int reply_success = 0x0004;
	public static final int reply_fail = 0x0005;

	public static final String SENDORRCV_TYPE_SEND = "1";
	public static final String SENDORRCV_TYPE_RCV = "0";

	/**
	 * The unread and unreplied defaults are the same value, and "true" marks read or replied.
	 * isRead and isReply start at the unread and unreplied values.
	 */
	public static final String notice_unread = "";
	public static final String notice_readed = "true";
	public static final String notice_unreply = "";
	public static final String notice_replyed = "true";

	/**
	 * Strings default to "" so a model built with no arguments has no null fields. A setter or the
	 * Parcel constructor can still put null here, because readString returns null when null was
	 * written.
	 */
	private String id = "";
	private String body = "";
	/** 消息发送方的ID */
	private String fromJID = "";
	/** "0"代表收到消息,"1"代表发出消息 */
	private int sendORrcv = 0;
	private String toJID = "";
	private String toName = "";
	private String createTime = "";

	private String mimeType = "";
	private String fromNickName = "";
	private String isRead = notice_unread;
	private int readCount = 0;
	private String isReply = notice_unreply;
	private int replyCount = 0;
	private int rcvCount = 0;
	// 资源
	private String resPath = "", resPathThumb = "";
	private String resWidth = "", resHeight = "", resDuration = "";

	private String selfRRStatus = "";
	private String selfReplyYNE = "";
	// 放入的是自己的回复内容
	private String selfReplyContent = "";

	public NoticeModel()
	{
		super();
	}

	/**
	 * Must read in exactly the order writeToParcel writes. For example, sendORrcv comes after
	 * resDuration, not beside fromJID. Any new field has to be added at the same position in both
	 * methods, or every value after it will be shifted.
	 */
	public NoticeModel(Parcel in)
	{
		super();
		id = in.readString();
		body = in.readString();
		fromJID = in.readString();
		toJID = in.readString();
		mimeType = in.readString();
		fromNickName = in.readString();
		isRead = in.readString();
		isReply = in.readString();
		readCount = in.readInt();
		replyCount = in.readInt();
		resPath = in.readString();
		resPathThumb = in.readString();
		resWidth = in.readString();
		resHeight = in.readString();
		resDuration = in.readString();
		sendORrcv = in.readInt();
		toName = in.readString();
		createTime = in.readString();
		rcvCount = in.readInt();
		selfRRStatus = in.readString();
		selfReplyYNE = in.readString();
		selfReplyContent = in.readString();

	}

	/**
	 * The resource fields, toName, rcvCount and the three self fields keep their defaults.
	 * createDate is stored in createTime.
	 */
	public NoticeModel(String id, String body, String fromJID, String toJID, String mimeType, String fromNickName,
			String isRead, String isReply, int readCount, int replyCount, int sendORrcv, String createDate)
	{
		super();
		this.id = id;
		this.body = body;
		this.fromJID = fromJID;
		this.toJID = toJID;
		this.mimeType = mimeType;
		this.fromNickName = fromNickName;
		this.isRead = isRead;
		this.isReply = isReply;
		this.readCount = readCount;
		this.replyCount = replyCount;
		this.sendORrcv = sendORrcv;
		this.createTime = createDate;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(id);
		parcel.writeString(body);
		parcel.writeString(fromJID);
		parcel.writeString(toJID);
		parcel.writeString(mimeType);
		parcel.writeString(fromNickName);
		parcel.writeString(isRead);
		parcel.writeString(isReply);
		parcel.writeInt(readCount);
		parcel.writeInt(replyCount);
		parcel.writeString(resPath);
		parcel.writeString(resPathThumb);
		parcel.writeString(resWidth);
		parcel.writeString(resHeight);
		parcel.writeString(resDuration);
		parcel.writeInt(sendORrcv);
		parcel.writeString(toName);
		parcel.writeString(createTime);
		parcel.writeInt(rcvCount);
		parcel.writeString(selfRRStatus);
		parcel.writeString(selfReplyYNE);
		parcel.writeString(selfReplyContent);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel. newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<NoticeModel> CREATOR = new Creator<NoticeModel>()
	{
		@Override
		public NoticeModel[] newArray(int size)
		{
			return new NoticeModel[size];
		}

		@Override
		public NoticeModel createFromParcel(Parcel in)
		{
			return new NoticeModel(in);
		}
	};

	/**
	 * Builds a copy field by field instead of calling super.clone. Only fields declared in this
	 * class are copied, so state held in MessageExtentionBaseBean starts fresh in the copy.
	 * Strings are shared, which is harmless because they are immutable.
	 */
	@Override
	public NoticeModel clone()
	{
		NoticeModel model = new NoticeModel();
		model.id=id;
		model.body=body;
		model.fromJID=fromJID;
		model.toJID=toJID;
		model.mimeType=mimeType;
		model.fromNickName=fromNickName;
		model.isRead=isRead;
		model.isReply=isReply;
		model.readCount=readCount;
		model.replyCount=replyCount;
		model.resPath=resPath;
		model.resPathThumb=resPathThumb;
		model.resWidth=resWidth;
		model.resHeight=resHeight;
		model.resDuration=resDuration;
		model.sendORrcv=sendORrcv;
		model.toName=toName;
		model.createTime=createTime;
		model.rcvCount=rcvCount;
		model.selfRRStatus=selfRRStatus;
		model.selfReplyYNE=selfReplyYNE;
		model.selfReplyContent=selfReplyContent;
		return model;
	}

	public String getSelfReplyYNE()
	{
		return selfReplyYNE;
	}

	public void setSelfReplyYNE(String selfReplyYNE)
	{
		this.selfReplyYNE = selfReplyYNE;
	}

	public String getSelfReplyContent()
	{
		return selfReplyContent;
	}

	public void setSelfReplyContent(String selfReplyContent)
	{
		this.selfReplyContent = selfReplyContent;
	}

	public String getSelfRRStatus()
	{
		return selfRRStatus;
	}

	public void setSelfRRStatus(String selfRRStatus)
	{
		this.selfRRStatus = selfRRStatus;
	}

	public int getSendORrcv()
	{
		return sendORrcv;
	}

	public void setSendORrcv(int sendORrcv)
	{
		this.sendORrcv = sendORrcv;
	}

	public String getResPath()
	{
		return resPath;
	}

	public void setResPath(String resPath)
	{
		this.resPath = resPath;
	}

	public String getResWidth()
	{
		return resWidth;
	}

	public void setResWidth(String resWidth)
	{
		this.resWidth = resWidth;
	}

	public String getResHeight()
	{
		return resHeight;
	}

	public void setResHeight(String resHeight)
	{
		this.resHeight = resHeight;
	}

	public String getResDuration()
	{
		return resDuration;
	}

	public void setResDuration(String resDuration)
	{
		this.resDuration = resDuration;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getFromJID()
	{
		return fromJID;
	}

	public void setFromJID(String fromJID)
	{
		this.fromJID = fromJID;
	}

	public String getToJID()
	{
		return toJID;
	}

	public void setToJID(String toJID)
	{
		this.toJID = toJID;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	/**
	 * Overrides the base class accessor and returns this class's own fromNickName field.
	 */
	@Override
	public String getFromNickName()
	{
		return fromNickName;
	}

	@Override
	public void setFromNickName(String fromNickName)
	{
		this.fromNickName = fromNickName;
	}

	public String getIsRead()
	{
		return isRead;
	}

	public void setIsRead(String isRead)
	{
		this.isRead = isRead;
	}

	public String getIsReply()
	{
		return isReply;
	}

	public void setIsReply(String isReply)
	{
		this.isReply = isReply;
	}

	public int getReadCount()
	{
		return readCount;
	}

	public void setReadCount(int readCount)
	{
		this.readCount = readCount;
	}

	public int getReplyCount()
	{
		return replyCount;
	}

	public void setReplyCount(int replyCount)
	{
		this.replyCount = replyCount;
	}

	public String getToName()
	{
		return toName;
	}

	public void setToName(String toName)
	{
		this.toName = toName;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public int getRcvCount()
	{
		return rcvCount;
	}

	public void setRcvCount(int rcvCount)
	{
		this.rcvCount = rcvCount;
	}

	public String getResPathThumb()
	{
		return resPathThumb;
	}

	public void setResPathThumb(String resPathThumb)
	{
		this.resPathThumb = resPathThumb;
	}

	/**
	 * Leaves out toName, createTime, sendORrcv, rcvCount, resPathThumb and the three self fields.
	 */
	@Override
	public String toString()
	{
		return "NoticeModel [id=" + id + ", body=" + body + ", fromJID=" + fromJID + ", toJID=" + toJID + ", mimeType="
				+ mimeType + ", fromNickName=" + fromNickName + ", isRead=" + isRead + ", isReply=" + isReply
				+ ", readCount=" + readCount + ", replyCount=" + replyCount + ", resPath=" + resPath + ", resWidth="
				+ resWidth + ", resHeight=" + resHeight + ", resDuration=" + resDuration + "]";
	}
}
