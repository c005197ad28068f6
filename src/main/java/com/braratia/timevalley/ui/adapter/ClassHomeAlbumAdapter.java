/*
 * Feeds a ListView of class album events. It picks one of seven row layouts per event and binds
 * the event's moments into it. getItemViewType derives the layout from the event's moment count,
 * the first moment's type and whether that image is taller than wide. getView inflates a row
 * through initConvertView when needed, then hands it to the bind method for that layout. The image
 * binds size the row from the screen width and the picture's aspect ratio, and load pictures
 * through displayImage with the options built once in the constructor. Helpers shared by the bind
 * methods set the video badges, title, timestamp and photo and video counts.
 */
package com.braratia.timevalley.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilNetWork.NetWorkUtil;
import com.android.lzdevstructrue.utilUi.BaseListAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 首页班级相册数据适配器
 * 
 */
public class ClassHomeAlbumAdapter extends BaseListAdapter<ClassMemoryEventModel> {
    /**
     * Screen width in pixels, used as the full row width when scaling a picture's height to fit.
     */
    private final int fullItemWidth;

    /**
     * Screen height minus 80 dp. It is the tallest a picture row may grow, so one item never fills
     * the whole screen.
     */
    private final int fullItemHeight;

    /**
     * Image-loader settings shared by every displayImage call, including the retry after a failed
     * load.
     */
    private DisplayImageOptions options = null;

    /**
     * Both size fields must be set before the decoding options below are built, because the sample
     * size is computed from them.
     */
    public ClassHomeAlbumAdapter(ListView mListView) {
        super(mListView);
        this.fullItemWidth = MeasureUtil.getInstance().getScreenWidth();
        this.fullItemHeight = MeasureUtil.getInstance().getScreenHeight()
                - MeasureUtil.getInstance().dip2px(80);

        // A fresh BitmapFactory.Options has decoded nothing yet. It goes to the loader as its
        // decoding options, carrying the sample size computed from the full row size.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 计算缩放比
        opt.inSampleSize = ImageUtil.calculateInSampleSize(opt, fullItemWidth, fullItemHeight);
        // With inJustDecodeBounds false, decodes that use these options produce pixels rather than
        // only the image bounds.
        opt.inJustDecodeBounds = false;

        // One gray placeholder covers an empty URI, loading and failure. resetViewBeforeLoading
        // clears a recycled ImageView's previous picture. RGB_565 uses 2 bytes per pixel instead
        // of 4, and considerExifParams applies the file's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_loading_gray)
                .showImageOnLoading(R.drawable.bg_loading_gray)
                .showImageOnFail(R.drawable.bg_loading_gray)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .decodingOptions(opt)
                .considerExifParams(true)
                .build();
    }

    /**
     * 多布局
     * 
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, 0 through 6 in
        // HomeAlbumViewType. ListView requires every type to lie in [0, count).
        return 7;
    }

    /**
     * 多布局
     * 
     * @see android.widget.Adapter#getItemViewType(position)
     */
    @Override
    public int getItemViewType(int position) {
        // Whichever branch runs overwrites this value; 0 is only the starting value.
        int viewType = 0;
        ClassMemoryEventModel memoryEventModel = getItem(position);
        // For a null item the type is whatever the base adapter reports.
        if (null == memoryEventModel) {
            viewType = super.getItemViewType(position);
        }
        else {
            // Orientation is always judged from the first moment in the list, whatever the others
            // look like.
            MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels()
                    .get(0);
            // A count of 1 gives a single layout and 2 gives a two-picture layout. Every other
            // count falls to the three-picture layouts.
            switch (memoryEventModel.getMomentModelCount()) {
                case 1:
                    switch (memoryMomentModel.getMomentType()) {

                        // Moment type 0 gives the text row, but only when it is the event's only
                        // moment.
                        case 0:
                            viewType = HomeAlbumViewType.TYPE_TEXT;
                            break;

                        default:
                            // Taller than wide gives the vertical layout. A square picture, or
                            // equal sizes, gives the horizontal one. Example: width 600 and height
                            // 800 gives TYPE_IMG_SINGLE_VER.
                            viewType = memoryMomentModel.getImgHeight() > memoryMomentModel
                                    .getImgWidth() ? HomeAlbumViewType.TYPE_IMG_SINGLE_VER
                                    : HomeAlbumViewType.TYPE_IMG_SINGLE_HOR;
                            break;
                    }
                    break;

                // Two moments choose their layout from the first one's shape, even when that first
                // moment is a text moment.
                case 2:
                    viewType = memoryMomentModel.getImgHeight() > memoryMomentModel.getImgWidth() ? HomeAlbumViewType.TYPE_IMG_TWO_VER
                            : HomeAlbumViewType.TYPE_IMG_TWO_HOR;
                    break;

                // Three or more moments use the three-picture layouts, and only the first three
                // are drawn.
                default:
                    viewType = memoryMomentModel.getImgHeight() > memoryMomentModel.getImgWidth() ? HomeAlbumViewType.TYPE_IMG_THREE_VER
                            : HomeAlbumViewType.TYPE_IMG_THREE_HOR;
                    break;
            }
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassMemoryEventModel memoryEventModel = getItem(position);

        int viewType = getItemViewType(position);

        // A recycled view is reused only if it has a tag. ListView returns scrap views from the
        // same view type, so a reused view already has the matching layout.
        if (convertView == null || (convertView != null && convertView.getTag() == null)) {
            convertView = initConvertView(viewType, convertView, parent);
        }

        // Each bind method looks up the ids found in its own layout, so the dispatch must match
        // the type that initConvertView inflated.
        switch (viewType) {
            case HomeAlbumViewType.TYPE_TEXT:
                bindDiaryData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_SINGLE_HOR:
                bindSingleHorData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_SINGLE_VER:
                bindSingleVerData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_TWO_HOR:
                bindDoubleHorData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_TWO_VER:
                bindDoubleVerData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_THREE_HOR:
                bindThreeHorData(memoryEventModel, convertView);
                break;

            case HomeAlbumViewType.TYPE_IMG_THREE_VER:
                bindThreeVerData(memoryEventModel, convertView);
                break;
        }

        return convertView;
    }

    /**
     * 实例化convertView
     * 
     * @param viewType
     * @param convertView
     * @param parent
     * @return
     */
    private View initConvertView(int viewType, View convertView, ViewGroup parent) {
        // Each type inflates its own layout with attachToRoot false. This resolves the layout
        // params against the parent without adding the view to it.
        switch (viewType) {

            case HomeAlbumViewType.TYPE_TEXT:
                convertView = mInflater.inflate(R.layout.item_homealbum_text, parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_SINGLE_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_single_hor,
                        parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_SINGLE_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_single_ver,
                        parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_TWO_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_two_hor,
                        parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_TWO_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_two_ver,
                        parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_THREE_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_three_hor,
                        parent, false);
                break;

            case HomeAlbumViewType.TYPE_IMG_THREE_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_three_ver,
                        parent, false);
                break;
        }

        return convertView;
    }

    /**
     * 显示文字型日记数据
     * 
     * @param memoryEventModel
     * @param convertView
     */
    private void bindDiaryData(ClassMemoryEventModel memoryEventModel, View convertView) {
        // Text rows show only the first moment's content, plus the event's timestamp.
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(
                0);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content); // 正文
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time); // 时间

        tv_content.setText(memoryMomentModel.getContent());
        tv_time.setText(memoryEventModel.getTimestamp());
    }

    /**
     * 显示图片-单张-水平方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindSingleHorData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(
                0);

        // 设置尺寸
        float itemHeight = (float) fullItemWidth / memoryMomentModel.getImgWidth();
        // The factor is screen width over image width. It is multiplied by the image height and
        // then capped at fullItemHeight.
        itemHeight *= memoryMomentModel.getImgHeight();
        // Example: screen width 1080 and a 1600×900 image give 1080/1600 = 0.675, then 0.675 × 900
        // = 607.5, and the cast makes a 607 px row. A zero width gives Infinity or NaN, and both
        // fall back to fullItemHeight.
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        // The row height is set again on every bind because a recycled view still carries the
        // previous item's height.
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        displayImage(memoryMomentModel, iv_pic1);
        setVideoView(convertView, memoryMomentModel, 1); // 视频标志1
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
    }

    /**
     * 显示图片-单张-垂直方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindSingleVerData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(
                0);

        // 设置尺寸
        int imgWidth = memoryMomentModel.getImgWidth();
        // Example: screen width 1080 and a 900×1600 image give 1.2 × 1600 = 1920. With
        // fullItemHeight 1680, the row is clamped to 1680.
        float itemHeight = (float) fullItemWidth / imgWidth;
        itemHeight *= memoryMomentModel.getImgHeight();
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        // The cast to int drops the fraction.
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        displayImage(memoryMomentModel, iv_pic1);
        setVideoView(convertView, memoryMomentModel, 1); // 视频标志1
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
    }

    /**
     * 显示图片-两张-水平方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindDoubleHorData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().get(
                0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels().get(
                1);

        // 第一项不是视频时与第二项交换
        boolean isFirstVideo = memoryMomentModel1.getMomentType() == 2;
        // If the first moment is a video, the order stays. Otherwise the two swap, even when
        // neither is a video. So [photo, video] becomes [video, photo], and [photo, photo] is also
        // swapped. The layout orientation came from the unswapped first moment, while the row
        // height below uses whichever moment now sits in slot 1.
        if (!isFirstVideo) {
            MemoryMomentModel temp = memoryMomentModel1;
            memoryMomentModel1 = memoryMomentModel2;
            memoryMomentModel2 = temp;
        }

        // 设置尺寸
        float itemHeight = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        // Same sizing rule as the single layouts, applied to the moment in slot 1 after the swap.
        itemHeight *= memoryMomentModel1.getImgHeight();
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        // Slot 1 decides the whole row's height; the second picture's shape plays no part.
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2); // 图片2
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        setVideoView(convertView, memoryMomentModel1, 1); // 视频标志1
        setVideoView(convertView, memoryMomentModel2, 2); // 视频标志2
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
        // The two counters show the event's totals, not only the pictures drawn in this row.
        setAlbumNum(convertView, memoryEventModel); // 相册数目
        setVideoNum(convertView, memoryEventModel); // 视频数目
    }

    /**
     * 显示图片-两张-垂直方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindDoubleVerData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().get(
                0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels().get(
                1);

        // 第一项不是视频时与第二项交换
        boolean isFirstVideo = memoryMomentModel1.getMomentType() == 2;
        // Same swap rule as bindDoubleHorData: slot 1 holds the video only when the original first
        // moment was one.
        if (!isFirstVideo) {
            MemoryMomentModel temp = memoryMomentModel1;
            memoryMomentModel1 = memoryMomentModel2;
            memoryMomentModel2 = temp;
        }

        // 设置尺寸
        float itemHeight = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        itemHeight *= memoryMomentModel1.getImgHeight();
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2); // 图片2
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        setVideoView(convertView, memoryMomentModel1, 1); // 视频标志1
        setVideoView(convertView, memoryMomentModel2, 2); // 视频标志2
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
        setAlbumNum(convertView, memoryEventModel); // 相册数目
        setVideoNum(convertView, memoryEventModel); // 视频数目
    }

    /**
     * 显示图片-三张-水平方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindThreeHorData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().get(
                0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels().get(
                1);
        MemoryMomentModel memoryMomentModel3 = memoryEventModel.getMemoryMomentModels().get(
                2);

        // 设置尺寸
        float itemHeight = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        // The three-picture rows take their height from the first moment only, with no reordering.
        itemHeight *= memoryMomentModel1.getImgHeight();
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2); // 图片2
        ImageView iv_pic3 = ViewHolder.get(convertView, R.id.iv_pic3); // 图片3
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        displayImage(memoryMomentModel3, iv_pic3);
        setVideoView(convertView, memoryMomentModel1, 1); // 视频标志1
        setVideoView(convertView, memoryMomentModel2, 2); // 视频标志2
        setVideoView(convertView, memoryMomentModel3, 3); // 视频标志3
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
        // The counters report the event's full photo and video totals, which can exceed the three
        // pictures shown.
        setAlbumNum(convertView, memoryEventModel); // 相册数目
        setVideoNum(convertView, memoryEventModel); // 视频数目
    }

    /**
     * 显示图片-三张-垂直方向
     * 
     * @param memoryEventModel 事件数据
     * @param convertView
     */
    private void bindThreeVerData(ClassMemoryEventModel memoryEventModel,
            View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().get(
                0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels().get(
                1);
        MemoryMomentModel memoryMomentModel3 = memoryEventModel.getMemoryMomentModels().get(
                2);

        // 设置尺寸
        float itemHeight = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        itemHeight *= memoryMomentModel1.getImgHeight();
        itemHeight = fullItemHeight >= itemHeight ? itemHeight : fullItemHeight;
        convertView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1); // 图片1
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2); // 图片2
        ImageView iv_pic3 = ViewHolder.get(convertView, R.id.iv_pic3); // 图片3
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        displayImage(memoryMomentModel3, iv_pic3);
        setVideoView(convertView, memoryMomentModel1, 1); // 视频标志1
        setVideoView(convertView, memoryMomentModel2, 2); // 视频标志2
        setVideoView(convertView, memoryMomentModel3, 3); // 视频标志3
        setDescription(convertView, memoryEventModel); // 描述
        setTimeStamp(convertView, memoryEventModel); // 时间戳
        setAlbumNum(convertView, memoryEventModel); // 相册数目
        setVideoNum(convertView, memoryEventModel); // 视频数目
    }

    /**
     * 显示图片
     * 
     * @param memoryMomentModel 素材项数据
     * @param imageView 图片控件
     */
    private void displayImage(MemoryMomentModel memoryMomentModel, final ImageView imageView) {
        // The remote URL is preferred. The local path is the fallback when there is no remote URL
        // or no network.
        String remoteUrl = memoryMomentModel.getImageUrl();
        final String localUrl = memoryMomentModel.getLocalImageUrl();
        // Both branches below overwrite this value, so the empty string is never passed to the
        // loader.
        String uri = "";
        // 如果存在 远程图片url， 那么优先采用这个
        if (!TextUtils.isEmpty(remoteUrl)) {
            // Connectivity is checked before every bind, so the choice between remote and local
            // can change as the list scrolls.
            boolean isNetworkOK = NetWorkUtil.isNetworkConnected();
            if (isNetworkOK) {
                uri = remoteUrl;
            }
            else {
                uri = ImageDownloader.Scheme.FILE.wrap(localUrl);
            }
        }
        else {
            uri = ImageDownloader.Scheme.FILE.wrap(localUrl);
        }

        // The listener adds one fallback attempt; the other callbacks do nothing.
        ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                // When the failed URI differs from the raw local path, the loader tries again with
                // the file-scheme local path.
                if (!imageUri.equals(localUrl)) {
                    // This retry passes no listener, so a second failure shows the fail
                    // placeholder and is not retried again.
                    ImageLoader.getInstance().displayImage(
                            ImageDownloader.Scheme.FILE.wrap(localUrl),
                            imageView, options);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * 设置描述
     * 
     * @param convertView
     * @param memoryEventModel 事件数据
     */
    private void setDescription(View convertView, ClassMemoryEventModel memoryEventModel) {
        TextView tv_description = ViewHolder.get(convertView, R.id.tv_description); // 描述
        // The description shows the event title, not a moment's content.
        tv_description.setText(memoryEventModel.getTitle());
    }

    /**
     * 设置时间戳
     * 
     * @param convertView
     * @param memoryEventModel 事件数据
     */
    private void setTimeStamp(View convertView, ClassMemoryEventModel memoryEventModel) {
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time); // 时间戳
        tv_time.setText(memoryEventModel.getTimestamp());
    }

    /**
     * 设置视频标志
     * 
     * @param convertView
     * @param memoryMomentModel 素材项数据
     * @param picIndex 图片索引
     */
    private void setVideoView(View convertView, MemoryMomentModel memoryMomentModel,
            int picIndex) {
        // 视频标志
        LinearLayout ll_video = null;
        TextView tv_video_length = null;
        // picIndex 1 to 3 selects the badge and length views with the matching id suffix in the
        // row's layout.
        switch (picIndex) {
            case 1:
                ll_video = ViewHolder.get(convertView, R.id.ll_video1);
                tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length1);
                break;

            case 2:
                ll_video = ViewHolder.get(convertView, R.id.ll_video2);
                tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length2);
                break;

            case 3:
                ll_video = ViewHolder.get(convertView, R.id.ll_video3);
                tv_video_length = ViewHolder.get(convertView, R.id.tv_video_length3);
                break;
        }

        // Type 1 hides the badge and type 2 shows it with the formatted video length. Any other
        // type leaves the badge as the row's previous binding set it.
        if (memoryMomentModel.getMomentType() == 1) {
            ll_video.setVisibility(View.GONE);
        }
        else if (memoryMomentModel.getMomentType() == 2) {
            // The length comes from the moment's stored seconds, formatted by
            // ZHGUtils.secondsToMinute.
            ll_video.setVisibility(View.VISIBLE);
            tv_video_length.setText(ZHGUtils.secondsToMinute(memoryMomentModel
                    .getVideoLength()));
        }
    }

    /**
     * 设置相册数目
     * 
     * @param convertView
     * @param memoryEventModel
     */
    private void setAlbumNum(View convertView, ClassMemoryEventModel memoryEventModel) {
        ImageView iv_photo_num = ViewHolder.get(convertView, R.id.iv_photo_num); // 相册图标
        TextView tv_photo_num = ViewHolder.get(convertView, R.id.tv_photo_num); // 相册数目
        // Both branches set visibility, so a recycled row never keeps the previous event's
        // counter.
        if (memoryEventModel.getPhotoCount() > 0) {
            iv_photo_num.setVisibility(View.VISIBLE);
            tv_photo_num.setVisibility(View.VISIBLE);
            tv_photo_num.setText(String.valueOf(memoryEventModel.getPhotoCount()));
        }
        else {
            // A zero or negative count hides the icon and the number together.
            iv_photo_num.setVisibility(View.GONE);
            tv_photo_num.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频数目
     * 
     * @param convertView
     * @param memoryEventModel
     */
    private void setVideoNum(View convertView, ClassMemoryEventModel memoryEventModel) {
        ImageView iv_video_num = ViewHolder.get(convertView, R.id.iv_video_num); // 视频图标
        TextView tv_video_num = ViewHolder.get(convertView, R.id.tv_video_num); // 视频数目
        // Same rule as setAlbumNum, applied to the event's video count.
        if (memoryEventModel.getVideoCount() > 0) {
            iv_video_num.setVisibility(View.VISIBLE);
            tv_video_num.setVisibility(View.VISIBLE);
            tv_video_num.setText(String.valueOf(memoryEventModel.getVideoCount()));
        }
        else {
            iv_video_num.setVisibility(View.GONE);
            tv_video_num.setVisibility(View.GONE);
        }
    }

    /**
     * 块类型
     * 
     */
    private class HomeAlbumViewType {
        /**
         * The values run 0 to 6 without gaps so they stay inside getViewTypeCount's range. A new
         * type needs a new value here, a higher count and a matching layout and bind case.
         */
        private static final int TYPE_TEXT = 0;// 文字item

        private static final int TYPE_IMG_SINGLE_HOR = 1;// 图片-单张-水平方向

        private static final int TYPE_IMG_SINGLE_VER = 2;// 图片-单张-垂直方向

        private static final int TYPE_IMG_TWO_HOR = 3;// 图片-两张-水平方向

        private static final int TYPE_IMG_TWO_VER = 4;// 图片-两张-垂直方向

        private static final int TYPE_IMG_THREE_HOR = 5;// 图片-三张-水平方向

        private static final int TYPE_IMG_THREE_VER = 6;// 图片-三张-垂直方向

    }

}
