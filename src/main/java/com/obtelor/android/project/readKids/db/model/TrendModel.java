/*
 * Stores one trend entry (title, content, icon and link, time, type and owning user) and moves it
 * between Android components through the Parcelable contract. trendsDataToModel turns a TrendsData
 * bean into this model. writeToParcel flattens the model, and the Parcel constructor, reached
 * through CREATOR, rebuilds it by reading the same values in the same order.
 */
package com.obtelor.android.project.readKids.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtelor.android.project.readKids.data.bean.TrendsData;

import java.util.Date;

/**
 * 动态实体类
 * */

public class TrendModel implements Parcelable {
	/**
	 * Not written to the parcel, so an object rebuilt through CREATOR always has a null id.
	 */
	private Long id;
	private String no_id;// 唯一标示
	private String icon;// 图标url
	private String title;// 标题
	private String content;// 内容
	private Date time;// 时间
	private String url;// url
	private String owner_jid;// 当前用户的用户名[jid]
	private String baseindex;// 底标
	private String cityindex;// 城区标示
	private Integer typeid;
	private String typename;

	public TrendModel() {
	}

	public TrendModel(Long id) {
		this.id = id;
	}

	public TrendModel(Long id, String no_id, String icon, String title,
			String content, Date time, String url, String owner_jid,
			String baseindex, String cityindex, Integer typeid, String typename) {
		this.id = id;
		this.no_id = no_id;
		this.icon = icon;
		this.title = title;
		this.content = content;
		this.time = time;
		this.url = url;
		this.owner_jid = owner_jid;
		this.baseindex = baseindex;
		this.cityindex = cityindex;
		this.typeid = typeid;
		this.typename = typename;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNo_id() {
		return no_id;
	}

	public void setNo_id(String no_id) {
		this.no_id = no_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOwner_jid() {
		return owner_jid;
	}

	public void setOwner_jid(String owner_jid) {
		this.owner_jid = owner_jid;
	}

	public String getBaseindex() {
		return baseindex;
	}

	public void setBaseindex(String baseindex) {
		this.baseindex = baseindex;
	}

	public String getCityindex() {
		return cityindex;
	}

	public void setCityindex(String cityindex) {
		this.cityindex = cityindex;
	}

	public Integer getTypeid() {
		return typeid;
	}

	public void setTypeid(Integer typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * Copies content, icon, trendsno (into no_id), datetime, title, url, typeid and typename. id,
	 * owner_jid, baseindex and cityindex stay null and must be set by the caller. trendsData must
	 * not be null.
	 */
	public static TrendModel trendsDataToModel(TrendsData trendsData) {
		TrendModel trendModel = new TrendModel();
		trendModel.setContent(trendsData.getContent());
		trendModel.setIcon(trendsData.getIcon());
		trendModel.setNo_id(trendsData.getTrendsno());
		trendModel.setTime(trendsData.getDatetime());
		trendModel.setTitle(trendsData.getTitle());
		trendModel.setUrl(trendsData.getUrl());
		trendModel.setTypeid(trendsData.getTypeid());
		trendModel.setTypename(trendsData.getTypename());
		return trendModel;
	}

	/**
	 * The Android framework uses this to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<TrendModel> CREATOR = new Creator<TrendModel>() {

		@Override
		public TrendModel[] newArray(int size) {
			return new TrendModel[size];
		}

		@Override
		public TrendModel createFromParcel(Parcel source) {
			return new TrendModel(source);
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel writes them: four strings, the time as a
	 * long, four strings, the boxed type id, then typename. Any change to one side must be
	 * mirrored on the other, or every later field reads the wrong data.
	 */
	public TrendModel(Parcel source) {
		no_id = source.readString();
		icon = source.readString();
		title = source.readString();
		content = source.readString();
		// -1 marks a missing time
		long timeMillis = source.readLong();
		time = timeMillis != -1L ? new Date(timeMillis) : null;
		url = source.readString();
		owner_jid = source.readString();
		baseindex = source.readString();
		cityindex = source.readString();
		// readValue pairs with writeValue so that a null typeid survives the round trip, which a
		// plain int could not express.
		typeid = (Integer) source.readValue(Integer.class.getClassLoader());
		typename = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(no_id);
		dest.writeString(icon);
		dest.writeString(title);
		dest.writeString(content);
		// A null time is written as -1. A Date of 1000 ms, for example, writes 1000 and reads back
		// as the same instant.
		dest.writeLong(null != time ? time.getTime() : -1L);
		dest.writeString(url);
		dest.writeString(owner_jid);
		dest.writeString(baseindex);
		dest.writeString(cityindex);
		dest.writeValue(typeid);
		dest.writeString(typename);
	}

}
