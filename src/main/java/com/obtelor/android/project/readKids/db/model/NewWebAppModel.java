/*
 * Holds one recommended web entry (icon, title, content, time, link, and sort and delete flags)
 * and passes it between Android components as a Parcelable. Entries are built from BoardData
 * through trendsDataToModel. writeToParcel writes the fields one by one, and the Parcel
 * constructor, reached through CREATOR, rebuilds them. The write order and the read order must
 * stay identical.
 */
package com.obtelor.android.project.readKids.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtelor.android.project.readKids.data.bean.BoardData;

import java.util.Date;

/**
 * 订阅新闻
 * 存放推荐的公众号、小应用、公共账号
 * 
 */
public class NewWebAppModel implements Parcelable {

    /**
     * Not written to the parcel, so a copy rebuilt from a parcel always has a null id.
     */
    private Long id;
    private String no_id;
    private String icon;
    // 标题
    private String title;
     // 内容
    private String content;
    // 时间
    private Date time;
    private String owner_jid;
    //网页地址
    private String url;
    //删除标记
    private String deleteflag;
    //列表排序标记
    private String listorder;
    //用于网页分类
    private String base_index;
    //用于城市表标志
    private String city_index;
    
    
	public NewWebAppModel() {
    }

    public NewWebAppModel(Long id) {
        this.id = id;
    }

    public NewWebAppModel(Long id, String no_id, String icon, String title, String content, Date time, String owner_jid,
            String url,String deleteflag,String listorder,String base_index,String city_index) {
        this.id = id;
        this.no_id = no_id;
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.time = time;
        this.owner_jid = owner_jid;
        this.url = url;
        this.deleteflag = deleteflag;
        this.listorder = listorder;
        this.base_index = base_index;
        this.city_index = city_index;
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

    public String getOwner_jid() {
        return owner_jid;
    }

    public void setOwner_jid(String owner_jid) {
        this.owner_jid = owner_jid;
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(String deleteflag) {
		this.deleteflag = deleteflag;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public String getBase_index() {
		return base_index;
	}

	public void setBase_index(String base_index) {
		this.base_index = base_index;
	}

	public String getCity_index() {
		return city_index;
	}

	public void setCity_index(String city_index) {
		this.city_index = city_index;
	}

	/**
	 * Copies the board fields into a new model: the description goes into content and updatetime
	 * into time. no_id, owner_jid, base_index and city_index stay null.
	 */
	public static NewWebAppModel trendsDataToModel(BoardData trendsData) {
        NewWebAppModel trendModel = new NewWebAppModel();
        trendModel.setIcon(trendsData.getIcon());
        trendModel.setTitle(trendsData.getTitle());
        trendModel.setUrl(trendsData.getUrl());
        trendModel.setContent(trendsData.getDescription());
        // If reading the delete flag throws NumberFormatException, the flag falls back to "0". The
        // list order below is handled the same way.
        try {
        	trendModel.setDeleteflag(String.valueOf(trendsData.getDeleteflag()));
        } catch (NumberFormatException e) {
        	trendModel.setDeleteflag("0");
        }
        try {
        	trendModel.setListorder(String.valueOf(trendsData.getListorder()));
        } catch (NumberFormatException e) {
        	trendModel.setListorder("0");
        }
        
        trendModel.setTime(trendsData.getUpdatetime());
        return trendModel;
    }

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: no_id, icon, title,
	 * content, time as a long, url, owner_jid, base_index, city_index, deleteflag, listorder.
	 * Reordering either side shifts every later value into the wrong field.
	 */
	public NewWebAppModel(Parcel source) {
		this.no_id = source.readString();
		this.icon = source.readString();
		this.title = source.readString();
		this.content = source.readString();
		// time is never null after reading, because the writer always puts a long in this slot.
		this.time = new Date(source.readLong());
		this.url = source.readString();
		this.owner_jid = source.readString();
		this.base_index = source.readString();
		this.city_index = source.readString();
		this.deleteflag = source.readString();
		this.listorder = source.readString();
	}
	
	/**
	 * The Parcelable framework uses this static CREATOR to rebuild single instances and arrays.
	 */
	public static final Parcelable.Creator<NewWebAppModel> CREATOR = new Creator<NewWebAppModel>() {

		@Override
		public NewWebAppModel[] newArray(int size) {
			return new NewWebAppModel[size];
		}

		@Override
		public NewWebAppModel createFromParcel(Parcel source) {
			return new NewWebAppModel(source);
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.no_id);
		dest.writeString(this.icon);
		dest.writeString(this.title);
		dest.writeString(this.content);
		// A null time is written as the current clock time, so the receiver gets the moment of
		// writing. For example, an entry with no time that is written at noon comes back dated
		// noon.
		if (this.time == null) {
			dest.writeLong(System.currentTimeMillis());
		} else {
			dest.writeLong(this.time.getTime());
		}
		dest.writeString(this.url);
		dest.writeString(this.owner_jid);
		dest.writeString(this.base_index);
		dest.writeString(this.city_index);
		dest.writeString(this.deleteflag);
		dest.writeString(this.listorder);
	}
}
