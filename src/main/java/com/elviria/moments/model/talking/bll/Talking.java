/*
 * Single talk record, used both as the Gson target for server JSON and as the list handed to the
 * local DAOs. Field names follow the server keys while accessors use app-level names, so
 * getTalkContent, getImgUrl, getSendTime and getTalkId read topictitle, imgfilename, topictime and
 * topicid. The nested images object arrives from the server, and TalkingLoader flattens it into
 * the compressimg fields before saving. commentList is attached separately from the comment table.
 */
package com.elviria.moments.model.talking.bll;

import com.elviria.moments.model.comment.bll.Comment;

import java.util.List;

public class Talking {
	/**
	 * Values for onlyMine: TalkingLoader tags every server talk with 0, and TalkingIP.getLocalData
	 * queries with 0.
	 */
	public static final Integer talkSendBySelfOrOther = 0;
	public static final Integer talkOnlySendBySelf = 1;
	private Long id;
	private Integer onlyMine;//自己显示 或 其他人可见
	private String nickname;
	private String avatarurl;
	/**
	 * Id of the local user who holds this copy; TalkingLoader sets it to the current user and
	 * copies it to every comment.
	 */
	private String ownerId;
	private String userid;
	private String topictitle;
	private String imgfilename;
	private String topictime;
	private String topicid;
	private String compressimgurl;
	private int compressimgwidth;
	private int compressimgheight;
	/**
	 * TalkingLoader sets this to 0 on every talk it saves from the server.
	 */
	private Integer isSendSuccess;//说说是否发送成功
	public List<Comment> commentList;
	/**
	 * TalkingLoader reads this only to copy width, height and URL into the flat fields.
	 */
	private CompressImgModel images;

	public Talking() {
		super();
	}

	public Talking(Long id) {
		this.id = id;
	}

	/**
	 * Leaves the compressed image fields at their defaults: a null URL and zero size.
	 */
	public Talking(Long id, String nickName, String userId, String avatarUrl,
			String talkContent, String imgUrl, String sendTime,
			String talkId, Integer onlyMine,Integer isSendSuccess,String ownerId) {
		super();
		this.id = id;
		this.nickname = nickName;
		this.userid = userId;
		this.avatarurl = avatarUrl;
		this.topictitle = talkContent;
		this.imgfilename = imgUrl;
		this.topictime = sendTime;
		this.topicid = talkId;
		this.onlyMine = onlyMine;
		this.isSendSuccess = isSendSuccess;
		this.ownerId = ownerId;
	}

	/**
	 * Same as the 11-argument constructor plus compressed image data; width and height are
	 * unboxed, so null for either throws NullPointerException.
	 */
	public Talking(Long id, String nickName, String userId, String avatarUrl,
			String talkContent, String imgUrl, String sendTime,
			String talkId, Integer onlyMine,Integer isSendSuccess,String ownerId,
			String compressimgurl,Integer compressimgwidth,Integer compressimgheight) {
		super();
		this.id = id;
		this.nickname = nickName;
		this.userid = userId;
		this.avatarurl = avatarUrl;
		this.topictitle = talkContent;
		this.imgfilename = imgUrl;
		this.topictime = sendTime;
		this.topicid = talkId;
		this.onlyMine = onlyMine;
		this.isSendSuccess = isSendSuccess;
		this.ownerId = ownerId;
		this.compressimgurl = compressimgurl;
		this.compressimgwidth = compressimgwidth;
		this.compressimgheight = compressimgheight;
	}

	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public CompressImgModel getImages() {
		return images;
	}
	public void setImages(CompressImgModel images) {
		this.images = images;
	}
	public String getCompressimgurl() {
		return compressimgurl;
	}
	public void setCompressimgurl(String compressimgurl) {
		this.compressimgurl = compressimgurl;
	}
	public int getCompressimgwidth() {
		return compressimgwidth;
	}
	public void setCompressimgwidth(int compressimgwidth) {
		this.compressimgwidth = compressimgwidth;
	}
	public int getCompressimgheight() {
		return compressimgheight;
	}
	public void setCompressimgheight(int compressimgheight) {
		this.compressimgheight = compressimgheight;
	}
	public Integer getIsSendSuccess() {
		return isSendSuccess;
	}
	public void setIsSendSuccess(Integer isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getNickName() {
		return nickname;
	}
	public void setNickName(String nickName) {
		this.nickname = nickName;
	}
	public String getUserId() {
		return userid;
	}
	public void setUserId(String userId) {
		this.userid = userId;
	}
	public String getAvatarUrl() {
		return avatarurl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarurl = avatarUrl;
	}
	public String getTalkContent() {
		return topictitle;
	}
	public void setTalkContent(String talkContent) {
		this.topictitle = talkContent;
	}
	public String getImgUrl() {
		return imgfilename;
	}
	public void setImgUrl(String imgUrl) {
		this.imgfilename = imgUrl;
	}
	public String getSendTime() {
		return topictime;
	}
	public void setSendTime(String sendTime) {
		this.topictime = sendTime;
	}
	public String getTalkId() {
		return topicid;
	}
	public void setTalkId(String talkId) {
		this.topicid = talkId;
	}
	public Integer getOnlyMine() {
		return onlyMine;
	}
	public void setOnlyMine(Integer onlyMine) {
		this.onlyMine = onlyMine;
	}
}
