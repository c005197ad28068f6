/*
 * Image metadata of a talk, filled by Gson from the server response; TalkingLoader copies its size
 * and URL into flat Talking fields.
 */
package com.elviria.moments.model.talking.bll;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressImgModel implements Parcelable {
	public String compressimgurl;
	public int compressimgwidth;
	public int compressimgheight;
	public String imgfilename; //图片本地路径
	/**
	 * When this is non-empty, TalkingLoader uses it in place of compressimgurl as the image URL.
	 */
	public String description;//压缩后图片描述
	
	public CompressImgModel() {
		super();
	}

	public CompressImgModel(String compressimgurl, int compressimgwidth,
			int compressimgheight, String description) {
		super();
		this.compressimgurl = compressimgurl;
		this.compressimgwidth = compressimgwidth;
		this.compressimgheight = compressimgheight;
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
