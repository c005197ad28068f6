package com.obtelor.android.project.readKids.db.model;

/** 
 * @描述：消息对象信息
 */
public class MessageModel {
	
	//已读
	public static final String MSG_IS_READED = "true";
	//未读
	public static final String MSG_UN_READED = "false";
	
	//发消息中
	public static final String MSG_IS_SENDING = "true";
	//发送失败/成功
	public static final String MSG_UN_SENDING = "false";
	
	//发送失败
	public static final String MSG_IS_ERROR = "true";
	//发送成功
	public static final String MSG_UN_ERROR = "false";
	//私聊
	public static final String MSG_CHAT="1";
	//群聊
	public static final String MSG_GROUPCHAT="2";
	
	//标记消息未转发
	public static final int MSG_UN_FORWARD = 0;
	//标记消息已转发
	public static final int MSG_IS_FORWARD = 1;
	
	public static final int LOAD_OK = 100;
	public static final int LOAD_FAILURE = -1;
	public static final int LOAD_START = 0;
	
	//主键，id
    private Long id;
    //消息的类型
    private String mime = "";
    //语音、图片在资源服务器上的名称，用以文件下载
    private String remoteFileName = "";
    //语音消息的时间长度
    private int resLength = 0;
    //资源对象的宽度
    private int resWidth = 0;
    //资源对象的高度
    private int resHeight = 0;
    //位置信息的经度
    private double longitude = 0.0;
    //位置信息的纬度
    private double latitude = 0.0;
    //位置信息的描述
    private String location = "";
    //消息ID
    private String msgID = "";
    //发送方的昵称
    private String fromNickName = "";
    //发送方的JID
    private String fromJID = "";
    //群聊接收方成员
    private String groupMemberJID;
    //群聊接收方组名
    private String groupName = "";
    //接收方的昵称
    private String toNickName = "";
    //接收方的ID
    private String toJID = "";
    //消息体，如果是文本文件可以忽略此字段
    private String body = "  ";
    //标记是收消息还是发消息
    private String sendOrRcv = "";
    //发送时间
    private String timeStamp = "";
    //是否已读
    private String isRead = "";
    //是否发送失败
    private String isError = MSG_UN_ERROR;
    //对于图片、语音，记录下载进度
    private int progressLoader = 0;
    //发送的本地文件路径
    private String localFilePath = "";
    //对于图片、视频，记录下载后文件的在本地的路径
    private String localThumbnailFilePath = "";
    //标记发送的消息是否被发送完成
    private String isSending = "";
    //标记该消息的类型（收到、发送——文本、语音、图片、文本文件、音乐等）
    private String messageType = "";
    //标记该主体信息是否参与未读消息统计
    private int unReadStatisticsFlag = 0;
    //语音对象是否已经播放
    private String voice_isread;
    //是否是转发的消息，默认为0，为1时表示已经转发
    private Integer isForward = MSG_UN_FORWARD;
    
    /**
     *  记录消息发送失败的错误类型，若无错误对象则为空
     */
    private String fail_type;
    
    public MessageModel(){
    	
    }
    
    /**
     * Argument order must match every caller exactly; many neighbouring arguments share a type and
     * would swap silently. resLength, resWidth, resHeight, longitude, latitude, progressLoader and
     * unReadStatisticsFlag are unboxed into primitives, so passing null for any of them throws
     * NullPointerException. String arguments replace the "" defaults, nulls included.
     */
    public MessageModel(Long id, String sendOrRcv, String msgID,
			String mime, String isRead, String isError, String isSending,
			String fromNickName, String fromJID, String toNickName,
			String toJID,String body, String timeStamp,String remoteFileName, 
			Integer resLength,Integer resWidth,Integer resHeight, Double longitude,
			Double latitude,String location,
			Integer progressLoader, String localFilePath,
			String localThumbnailFilePath, String messageType,
			Integer unReadStatisticsFlag, String groupMemberJID,
			String groupName, String voice_isread, Integer isForward,String fail_type) {
		super();
		this.id = id;
		this.sendOrRcv = sendOrRcv;
		this.msgID = msgID;
		this.mime = mime;
		this.isRead = isRead;
		this.isError = isError;
		this.isSending = isSending;
		this.fromNickName = fromNickName;
		this.fromJID = fromJID;
		this.toNickName = toNickName;
		this.toJID = toJID;
		this.body = body;
		this.timeStamp = timeStamp;
		this.remoteFileName = remoteFileName;
		this.resLength = resLength;
		this.resWidth = resWidth;
		this.resHeight = resHeight;
		this.longitude = longitude;
		this.latitude = latitude;
		this.location = location;
		this.progressLoader = progressLoader;
		this.localFilePath = localFilePath;
		this.localThumbnailFilePath = localThumbnailFilePath;
		this.messageType = messageType;
		this.unReadStatisticsFlag = unReadStatisticsFlag;
		this.groupMemberJID = groupMemberJID;
		this.groupName = groupName;
		this.voice_isread = voice_isread;
		// isForward stays boxed, so a null argument is kept and getIsForward can return null.
		this.isForward = isForward;
		this.fail_type = fail_type;
	}

    public String getFail_type() {
		return fail_type;
	}

	public void setFail_type(String fail_type) {
		this.fail_type = fail_type;
	}

	public String getGroupName() {
		return groupName;
	}

	
    public Integer getIsForward() {
		return isForward;
	}

	public void setIsForward(Integer isForward) {
		this.isForward = isForward;
	}

	public String getVoice_isread() {
		return voice_isread;
	}

	public void setVoice_isread(String voice_isread) {
		this.voice_isread = voice_isread;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupMemberJID() {
		return groupMemberJID;
	}

	public void setGroupMemberJID(String groupMemberJID) {
		this.groupMemberJID = groupMemberJID;
	}

	public int getUnReadStatisticsFlag() {
		return unReadStatisticsFlag;
	}

	public void setUnReadStatisticsFlag(int unReadStatisticsFlag) {
		this.unReadStatisticsFlag = unReadStatisticsFlag;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
	 * @return the mime
	 */
	public String getMime() {
		return mime;
	}
	/**
	 * @param mime the mime to set
	 */
	public void setMime(String mime) {
		this.mime = mime;
	}
	/**
	 * @return the remoteFileName
	 */
	public String getRemoteFileName() {
		return remoteFileName;
	}
	/**
	 * @param remoteFileName the remoteFileName to set
	 */
	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}
	/**
	 * @return the resLength
	 */
	public int getResLength() {
		return resLength;
	}
	/**
	 * @param resLength the resLength to set
	 */
	public void setResLength(int resLength) {
		this.resLength = resLength;
	}
	/**
	 * @return the resWidth
	 */
	public int getResWidth() {
		return resWidth;
	}
	/**
	 * @param resWidth the resWidth to set
	 */
	public void setResWidth(int resWidth) {
		this.resWidth = resWidth;
	}
	/**
	 * @return the resHeight
	 */
	public int getResHeight() {
		return resHeight;
	}
	/**
	 * @param resHeight the resHeight to set
	 */
	public void setResHeight(int resHeight) {
		this.resHeight = resHeight;
	}
	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	/**
     * 
     * @return msgID
     */
    public String getMsgID() {
        return msgID;
    }
    /**
     * 
     *@param msgID the msgID to set
     */
    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }
    /**
     * 
     *@return fromNickName
     */
    public String getFromNickName() {
        return fromNickName;
    }
    /**
     * 
     *@param fromNickName the fromNickName to set
     */
    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }
    /**
     * 
     *@return fromJID
     */
    public String getFromJID() {
        return fromJID;
    }
    /**
     * 
     *@param fromJID the fromJID to set
     */
    public void setFromJID(String fromJID) {
        this.fromJID = fromJID;
    }
    /**
     * 
     *@return toNickName
     */
    public String getToNickName() {
        return toNickName;
    }
    /**
     * 
     *@param toNickName the toNickName to set
     */
    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }
    /**
     * 
     *@return toJID
     */
    public String getToJID() {
        return toJID;
    }
    /**
     * 
     *@param toJID the toJID to set
     */
    public void setToJID(String toJID) {
        this.toJID = toJID;
    }
    /**
     * 
     *@return body
     */
    public String getBody() {
        return body;
    }
    /**
     * 
     *@param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }
    /**
     * 
     *@return sendOrRcv
     */
    public String getSendOrRcv() {
        return sendOrRcv;
    }
    /**
     * 
     *@param sendOrRcv the sendOrRcv to set
     */
    public void setSendOrRcv(String sendOrRcv) {
        this.sendOrRcv = sendOrRcv;
    }
    /**
     * 
     *@return timeStamp
     */
    public String getTimeStamp() {
        return timeStamp;
    }
    /**
     * 
     *@param timeStamp the timeStamp to set
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
     * 
     *@return isRead
     */
    public String getIsRead() {
        return isRead;
    }
    /**
     * 
     *@param isRead the isRead to set
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
    /**
     * 
     *@return isError
     */
    public String getIsError() {
        return isError;
    }
    /**
     * 
     *@param isError the isError to set
     */
    public void setIsError(String isError) {
        this.isError = isError;
    }
    /**
     * 
     *@return progressLoader
     */
    public int getProgressLoader() {
        return progressLoader;
    }
    /**
     * 
     *@param progressLoader the progressLoader to set
     */
    public void setProgressLoader(int progressLoader) {
        this.progressLoader = progressLoader;
    }
    /**
     * 
     *@return localFilePath
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * 
     *@param localFilePath the localFilePath to set
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
    
    /**
	 * @return the localThumbnailFilePath
	 */
	public String getLocalThumbnailFilePath() {
		return localThumbnailFilePath;
	}

	/**
	 * @param localThumbnailFilePath the localThumbnailFilePath to set
	 */
	public void setLocalThumbnailFilePath(String localThumbnailFilePath) {
		this.localThumbnailFilePath = localThumbnailFilePath;
	}

	/**
     * 
     *@return isSending
     */
    public String getIsSending() {
        return isSending;
    }
    /**
     * 
     *@param isSending the isSending to set
     */
    public void setIsSending(String isSending) {
        this.isSending = isSending;
    }

	@Override
	public String toString() {
		return "MessageModel [id=" + id + ", mime=" + mime
				+ ", remoteFileName=" + remoteFileName + ", resLength="
				+ resLength + ", resWidth=" + resWidth + ", resHeight="
				+ resHeight + ", longitude=" + longitude + ", latitude="
				+ latitude + ", location=" + location + ", msgID=" + msgID
				+ ", fromNickName=" + fromNickName + ", fromJID=" + fromJID
				+ ", groupMemberJID=" + groupMemberJID + ", groupName="
				+ groupName + ", toNickName=" + toNickName + ", toJID=" + toJID
				+ ", body=" + body + ", sendOrRcv=" + sendOrRcv
				+ ", timeStamp=" + timeStamp + ", isRead=" + isRead
				+ ", isError=" + isError + ", progressLoader=" + progressLoader
				+ ", localFilePath=" + localFilePath
				+ ", localThumbnailFilePath=" + localThumbnailFilePath
				+ ", isSending=" + isSending + ", messageType=" + messageType
				+ ", unReadStatisticsFlag=" + unReadStatisticsFlag
				+ ", voice_isread=" + voice_isread + ", isForward="
				+ isForward + "]";
	}              
}
