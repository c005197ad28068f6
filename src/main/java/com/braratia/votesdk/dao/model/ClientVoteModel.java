/*
 * Entity for one stored vote row, with the option and attachment lists held as JSON strings.
 * getVoteItemsList and getVoteFilesList parse those strings with Gson on first call. They cache
 * the result in list fields that the full constructor does not set.
 */
package com.braratia.votesdk.dao.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braratia.votesdk.bean.ClientVoteItemBean;

import java.util.List;

public class ClientVoteModel {

	public ClientVoteModel() {
		super();
	}

	/**
	 * Row key; the paged DAO queries sort by it in descending order.
	 */
	private Long id;
	/** 当前用户的ID */
	private String ownerjid;
	/** 投票ID */
	private String voteid;
	/**
	 * querySelf and deleteByOwnerJidandUserid match this against the same id as ownerjid.
	 */
	private String userid;
	/** 发起人的姓名 */
	private String name;
	/** 投票标题 */
	private String title;
	/** 发送时间 */
	private String sendtime;
	/** 截止日期 */
	private String deadline;
	/** 投票结果 */
	private Boolean voteresult;
	/** 双重验证 */
	private Boolean doublecheck;
	/** 是否已经过期 */
	private Boolean overdate;
	/** 选项的json数据 */
	private String voteItemsJson;
	/** 附件的json数据 */
	private String voteFilesJson;

	public ClientVoteModel(Long id) {
		this.id = id;
	}

	/**
	 * Arguments follow the field order above; the cached lists stay null until first read.
	 */
	public ClientVoteModel(Long id, String ownerjid, String voteid, String userid, String name, String title, String sendtime, String deadline, Boolean voteresult, Boolean doublecheck, Boolean overdate, String voteItemsJson,
			String voteFilesJson) {
		this.id = id;
		this.ownerjid = ownerjid;
		this.voteid = voteid;
		this.userid = userid;
		this.name = name;
		this.title = title;
		this.sendtime = sendtime;
		this.deadline = deadline;
		this.voteresult = voteresult;
		this.doublecheck = doublecheck;
		this.overdate = overdate;
		this.voteItemsJson = voteItemsJson;
		this.voteFilesJson = voteFilesJson;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwnerjid() {
		return ownerjid;
	}

	public void setOwnerjid(String ownerjid) {
		this.ownerjid = ownerjid;
	}

	public String getVoteid() {
		return voteid;
	}

	public void setVoteid(String voteid) {
		this.voteid = voteid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public Boolean getVoteresult() {
		return voteresult;
	}

	public void setVoteresult(Boolean voteresult) {
		this.voteresult = voteresult;
	}

	public Boolean getDoublecheck() {
		return doublecheck;
	}

	public void setDoublecheck(Boolean doublecheck) {
		this.doublecheck = doublecheck;
	}

	public Boolean getOverdate() {
		return overdate;
	}

	public void setOverdate(Boolean overdate) {
		this.overdate = overdate;
	}

	public String getVoteItemsJson() {
		return voteItemsJson;
	}

	public void setVoteItemsJson(String voteItemsJson) {
		this.voteItemsJson = voteItemsJson;
	}

	public String getVoteFilesJson() {
		return voteFilesJson;
	}

	public void setVoteFilesJson(String voteFilesJson) {
		this.voteFilesJson = voteFilesJson;
	}

	private List<ClientVoteItemBean> voteItemsList;

	/**
	 * Parses voteItemsJson only while the cache is null. A JsonSyntaxException is printed, and a
	 * null or unparsable string leaves the cache null, so each later call parses again and returns
	 * null. Changing voteItemsJson after a successful parse does not refresh the cached list.
	 */
	public List<ClientVoteItemBean> getVoteItemsList() {
		if (voteItemsList == null) {
			Gson gson = new Gson();
			String datajson = getVoteItemsJson();
			List<ClientVoteItemBean> tempModels = null;
			try {
				tempModels = gson.fromJson(datajson, new TypeToken<List<ClientVoteItemBean>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (tempModels != null) {
				setVoteItemsList(tempModels);
			}
		}
		return voteItemsList;
	}

	/**
	 * Replaces only the cache; voteItemsJson is left as is, so the two can differ.
	 */
	public synchronized void setVoteItemsList(List<ClientVoteItemBean> voteItemsList) {
		this.voteItemsList = voteItemsList;
	}

	private List<ClientVoteFileModel> fileList;

	/**
	 * Same lazy parse as getVoteItemsList, here decoding attachments into ClientVoteFileModel; it
	 * returns null while the JSON is missing or malformed.
	 */
	public List<ClientVoteFileModel> getVoteFilesList() {
		if (fileList == null) {
			Gson gson = new Gson();
			String datajson = getVoteFilesJson();
			List<ClientVoteFileModel> tempModels = null;
			try {
				tempModels = gson.fromJson(datajson, new TypeToken<List<ClientVoteFileModel>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (tempModels != null) {
				setVoteFilesList(tempModels);
			}
		}
		return fileList;
	}

	/**
	 * As with the items list, only the cache changes and voteFilesJson stays as it was.
	 */
	public synchronized void setVoteFilesList(List<ClientVoteFileModel> voteFilesList) {
		this.fileList = voteFilesList;
	}

}
