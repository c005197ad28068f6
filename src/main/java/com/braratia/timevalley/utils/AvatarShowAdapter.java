/*
 * Singleton holding one Universal Image Loader option set for avatar thumbnails, which load from a
 * configured base URL joined with a contact's JID. A drawable named "avatar" in the SDK's package
 * is the placeholder while loading, for empty URLs and on failure. Images are cached in memory and
 * on disk, stretched to the view and decoded as RGB_565.
 */
package com.braratia.timevalley.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.braratia.timevalley.TimeValleySDK;

/**
 *
 * @Description 管理头像在Adapter中的显示
 *
 */
public class AvatarShowAdapter {
    private  static AvatarShowAdapter instance;
    private String avatarDownloadUrl;

    private DisplayImageOptions options;

    private AvatarShowAdapter(){
        // getIdentifier returns 0 when no drawable of that name exists.
        int defaultResID = TimeValleySDK.getInstance().getContext().getResources().getIdentifier("avatar", "drawable", TimeValleySDK.getInstance().getPackageName());
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultResID)
                .showImageOnLoading(defaultResID)
                .showImageOnFail(defaultResID)
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    public static AvatarShowAdapter getInstance(){
        if(instance == null){
            synchronized (ImageLoader.class){
                if (instance == null) {
                    instance = new AvatarShowAdapter();
                }
            }
        }
        return instance;
    }

    public void destroy(){
        instance = null;
    }

    public void showAvatarThumb(ImageView iv_avatar, String JID){
        // The base URL is fetched once and then reused; an empty value is fetched again on the
        // next call.
        if(TextUtils.isEmpty(avatarDownloadUrl)){
            avatarDownloadUrl = TimeValleySDK.getInstance().getDataConfiguration().getAvatarDownLoadUrl();
        }
        String avatarUrl = avatarDownloadUrl+JID+"_thumb.jpg";
        ImageLoader.getInstance().displayImage(avatarUrl,iv_avatar, options);
    }
}
