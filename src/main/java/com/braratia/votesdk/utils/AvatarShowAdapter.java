/*
 * Shows user avatar thumbnails through Universal Image Loader. A lazily built singleton holds one
 * set of display options. They use a drawable found by name as the placeholder while loading, for
 * empty URLs and on failure. showAvatarThumb builds the thumbnail URL from the account id and
 * passes it to the loader with those options.
 */
package com.braratia.votesdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;

public class AvatarShowAdapter {

    private DisplayImageOptions options;
    private static AvatarShowAdapter instance = null;
    private String avatarDownloadUrl;

    private AvatarShowAdapter() {
        int defaultAvatar = VoteSDK.getInstance().getContext().getResources().getIdentifier(Constants.avatar, "drawable", VoteSDK.getInstance().getPackageName());
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultAvatar)
                .showImageOnLoading(defaultAvatar)
                .showImageOnFail(defaultAvatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    public static AvatarShowAdapter getinstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new AvatarShowAdapter();
                }
            }
        }
        return instance;
    }

    public void destory(){
        instance = null;
    }

    public void showAvatarThumb(ImageView iv_avatar, String JID) {
        // The base URL is read from the data configuration and reused once it is non-empty.
        // destory discards the instance and this cached value with it, so a new instance reads it
        // again.
        if (TextUtils.isEmpty(avatarDownloadUrl)) {
            avatarDownloadUrl = VoteSDK.getInstance().getDataConfiguration().getAvatarDownLoadUrl();
        }
        // With base B and JID "u1", the URL is B + "u1_thumb.jpg".
        String url = avatarDownloadUrl + JID + "_thumb" + ".jpg";
        ImageLoader.getInstance().displayImage(url, iv_avatar, options);
    }
}
