/*
 * Feeds a ListView of memory events, drawing each event with one of seven layouts chosen from its
 * moment count and the shape of its first moment. getItemViewType maps an event to a
 * HomeAlbumViewType constant. getView inflates the matching layout for a fresh row and passes it
 * to the bind method for that type. Every image bind method sizes the row to full screen width,
 * capped at screen height minus 80dp. It then loads images through the shared options in
 * displayImage and fills caption, time and video overlays. Rows with two or three images also get
 * photo and video counts.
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
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.ZHGUtils;

public class HomeAlbumAdapter extends BaseListAdapter<MemoryEventModel> {

    /**
     * Row width equals screen width; each row is scaled so that its slot-1 image spans it.
     */
    private final int fullItemWidth = MeasureUtil.getInstance().getScreenWidth();
    /**
     * Upper limit on row height. For example, if dip2px(80) returns 240 on a 1920px-high screen,
     * the cap is 1680px.
     */
    private final int fullItemHeight = MeasureUtil.getInstance().getScreenHeight() - MeasureUtil
            .getInstance().dip2px(80);

    /**
     * Shared by every displayImage call, including the local-file fallback; EXIF parameters are
     * read when decoding.
     */
    private DisplayImageOptions options;

    public HomeAlbumAdapter(ListView mListView) {
        super(mListView);


        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // The sample size is derived for a full-screen target, and inJustDecodeBounds is cleared
        // so these options decode pixels.
        decodingOptions.inSampleSize = ImageUtil.calculateInSampleSize(decodingOptions,
                fullItemWidth, fullItemHeight);
        decodingOptions.inJustDecodeBounds = false;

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
                .decodingOptions(decodingOptions)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of HomeAlbumViewType constants (0 to 6). ListView keeps a recycle
        // pool per type and needs every getItemViewType result to be below this count.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        MemoryEventModel memoryEventModel = getItem(position);
        int viewType;

        // A null item defers to the base adapter's view type.
        if (memoryEventModel == null) {
            viewType = super.getItemViewType(position);
        } else {
            // The first moment is read before the count is checked, so every non-null event must
            // hold at least one moment.
            MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels()
                    .get(0);

            // With one moment, type 0 picks the text layout; any other type picks single vertical
            // when the image is taller than wide, else single horizontal. Example: one moment
            // sized 1080x1920 gives TYPE_IMG_SINGLE_VER.
            switch (memoryEventModel.getMomentModelCount()) {
                case 1:
                    switch (memoryMomentModel.getMomentType()) {
                        case 0:
                            // 纯文本
                            viewType = HomeAlbumViewType.TYPE_TEXT;
                            break;
                        default:
                            if (memoryMomentModel.getImgHeight() > memoryMomentModel.getImgWidth
                                    ()) {
                                // 竖图
                                viewType = HomeAlbumViewType.TYPE_IMG_SINGLE_VER;
                            } else {
                                // 横图
                                viewType = HomeAlbumViewType.TYPE_IMG_SINGLE_HOR;
                            }
                            break;
                    }
                    break;
                // The choice uses the first moment as stored, before the bind methods reorder it.
                // A taller-than-wide first moment gives TYPE_IMG_TWO_HOR; otherwise the result is
                // TYPE_IMG_TWO_VER.
                case 2:
                    if (memoryMomentModel.getImgHeight() > memoryMomentModel.getImgWidth()) {
                        // 竖图
                        viewType = HomeAlbumViewType.TYPE_IMG_TWO_HOR;
                    } else {
                        // 横图
                        viewType = HomeAlbumViewType.TYPE_IMG_TWO_VER;
                    }
                    break;
                // Any other count, including zero, uses the three-image pair. For example, three
                // moments whose first is 1920x1080 give TYPE_IMG_THREE_HOR.
                default:
                    if (memoryMomentModel.getImgHeight() > memoryMomentModel.getImgWidth()) {
                        // 竖图
                        viewType = HomeAlbumViewType.TYPE_IMG_THREE_VER;
                    } else {
                        // 横图
                        viewType = HomeAlbumViewType.TYPE_IMG_THREE_HOR;
                    }
                    break;
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoryEventModel memoryEventModel = getItem(position);
        // The type is recomputed here so that inflation and binding use the same layout. ListView
        // only passes in a convertView recycled from the same type.
        int viewType = getItemViewType(position);
        // A recycled view without a tag is inflated anew rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = initConvertView(viewType, convertView, parent);
        }
        // Binding runs for reused and fresh views alike; a type outside the constants leaves the
        // view unbound.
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
            default:
                break;
        }
        return convertView;
    }

    /**
     * For an unknown type, returns the convertView passed in, unchanged.
     */
    private View initConvertView(int viewType, View convertView, ViewGroup parent) {
        switch (viewType) {
            case HomeAlbumViewType.TYPE_TEXT:
                convertView = mInflater.inflate(R.layout.item_homealbum_text, parent, false);
                break;
            case HomeAlbumViewType.TYPE_IMG_SINGLE_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_single_hor, parent,
                        false);
                break;
            case HomeAlbumViewType.TYPE_IMG_SINGLE_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_single_ver, parent,
                        false);
                break;
            case HomeAlbumViewType.TYPE_IMG_TWO_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_two_hor, parent,
                        false);
                break;
            case HomeAlbumViewType.TYPE_IMG_TWO_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_two_ver, parent,
                        false);
                break;
            case HomeAlbumViewType.TYPE_IMG_THREE_HOR:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_three_hor, parent,
                        false);
                break;
            case HomeAlbumViewType.TYPE_IMG_THREE_VER:
                convertView = mInflater.inflate(R.layout.item_homealbum_img_three_ver, parent,
                        false);
                break;
            default:
                break;
        }
        return convertView;
    }

    private void bindDiaryData(MemoryEventModel memoryEventModel, View convertView) {
        // The text layout shows the first moment's content alongside the event's timestamp.
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(0);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        tv_content.setText(memoryMomentModel.getContent());
        tv_time.setText(memoryEventModel.getTimestamp());
    }

    private void bindSingleHorData(MemoryEventModel memoryEventModel, View convertView) {
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(0);
        // Scales the image to full width, then caps the height. Example: a 4000x3000 image on a
        // 1080px-wide screen gives scale 0.27 and height 810px. A zero width makes the scale
        // infinite, so the cap applies. If the height is also zero, the product is NaN, the
        // comparison fails and the cast below yields 0.
        float scale = (float) fullItemWidth / memoryMomentModel.getImgWidth();
        float height = memoryMomentModel.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        // Layout params are replaced on every bind because a recycled row may have been sized for
        // another event.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));
        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        displayImage(memoryMomentModel, iv_pic1);
        // Single-image rows bind only overlay slot 1 and show no photo or video counts.
        setVideoView(convertView, memoryMomentModel, 1);
        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
    }

    private void bindSingleVerData(MemoryEventModel memoryEventModel, View convertView) {
        MemoryMomentModel memoryMomentModel = memoryEventModel.getMemoryMomentModels().get(0);
        float imgWidth = memoryMomentModel.getImgWidth();
        // Same sizing as bindSingleHorData; declaring imgWidth as float makes the division
        // floating-point, just as the cast does there.
        float scale = fullItemWidth / imgWidth;
        float height = memoryMomentModel.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));
        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        displayImage(memoryMomentModel, iv_pic1);
        setVideoView(convertView, memoryMomentModel, 1);
        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
    }

    private void bindDoubleHorData(MemoryEventModel memoryEventModel, View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().
                get(0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels()
                .get(1);
        // When the first moment is not a video (type 2), the two moments swap places. A leading
        // video therefore stays in slot 1; otherwise the second moment takes slot 1 and decides
        // the row height.
        boolean isFirstImg = memoryMomentModel1.getMomentType() != 2;
        if (isFirstImg) {
            MemoryMomentModel tempMemoryMomentModel1 = memoryMomentModel1;
            MemoryMomentModel tempMemoryMomentModel2 = memoryMomentModel2;
            memoryMomentModel1 = tempMemoryMomentModel2;
            memoryMomentModel2 = tempMemoryMomentModel1;
        }

        // Row height comes from whichever moment ended up in slot 1 after the swap.
        float scale = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        float height = memoryMomentModel1.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));
        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2);
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);

        // Each overlay follows the moment displayed in that slot, so the swapped order applies
        // here too.
        setVideoView(convertView, memoryMomentModel1, 1);
        setVideoView(convertView, memoryMomentModel2, 2);

        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
        setAlbumNum(convertView, memoryEventModel);
        setVideoNum(convertView, memoryEventModel);

    }

    private void bindDoubleVerData(MemoryEventModel memoryEventModel, View convertView) {
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().
                get(0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels()
                .get(1);
        // Same reordering and sizing as bindDoubleHorData; only the inflated layout differs.
        boolean isFirstImg = memoryMomentModel1.getMomentType() != 2;
        if (isFirstImg) {
            MemoryMomentModel tempMemoryMomentModel1 = memoryMomentModel1;
            MemoryMomentModel tempMemoryMomentModel2 = memoryMomentModel2;
            memoryMomentModel1 = tempMemoryMomentModel2;
            memoryMomentModel2 = tempMemoryMomentModel1;
        }

        float scale = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        float height = memoryMomentModel1.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));
        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2);
        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);

        setVideoView(convertView, memoryMomentModel1, 1);
        setVideoView(convertView, memoryMomentModel2, 2);

        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
        setAlbumNum(convertView, memoryEventModel);
        setVideoNum(convertView, memoryEventModel);
    }

    private void bindThreeHorData(MemoryEventModel memoryEventModel, View convertView) {
        // Needs at least three moments. Unlike the two-image rows, no reordering happens, so the
        // first moment sizes the row and fills slot 1.
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().
                get(0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels()
                .get(1);
        MemoryMomentModel memoryMomentModel3 = memoryEventModel.getMemoryMomentModels()
                .get(2);

        float scale = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        float height = memoryMomentModel1.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2);
        ImageView iv_pic3 = ViewHolder.get(convertView, R.id.iv_pic3);

        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        displayImage(memoryMomentModel3, iv_pic3);

        setVideoView(convertView, memoryMomentModel1, 1);
        setVideoView(convertView, memoryMomentModel2, 2);
        setVideoView(convertView, memoryMomentModel3, 3);

        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
        setAlbumNum(convertView, memoryEventModel);
        setVideoNum(convertView, memoryEventModel);
    }

    private void bindThreeVerData(MemoryEventModel memoryEventModel, View convertView) {
        // Same binding as bindThreeHorData, applied to the vertical three-image layout.
        MemoryMomentModel memoryMomentModel1 = memoryEventModel.getMemoryMomentModels().
                get(0);
        MemoryMomentModel memoryMomentModel2 = memoryEventModel.getMemoryMomentModels()
                .get(1);
        MemoryMomentModel memoryMomentModel3 = memoryEventModel.getMemoryMomentModels()
                .get(2);

        float scale = (float) fullItemWidth / memoryMomentModel1.getImgWidth();
        float height = memoryMomentModel1.getImgHeight() * scale;
        if (fullItemHeight < height) {
            height = fullItemHeight;
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, (int) height));

        ImageView iv_pic1 = ViewHolder.get(convertView, R.id.iv_pic1);
        ImageView iv_pic2 = ViewHolder.get(convertView, R.id.iv_pic2);
        ImageView iv_pic3 = ViewHolder.get(convertView, R.id.iv_pic3);

        displayImage(memoryMomentModel1, iv_pic1);
        displayImage(memoryMomentModel2, iv_pic2);
        displayImage(memoryMomentModel3, iv_pic3);

        setVideoView(convertView, memoryMomentModel1, 1);
        setVideoView(convertView, memoryMomentModel2, 2);
        setVideoView(convertView, memoryMomentModel3, 3);

        setDescription(convertView, memoryEventModel);
        setTimeStamp(convertView, memoryEventModel);
        setAlbumNum(convertView, memoryEventModel);
        setVideoNum(convertView, memoryEventModel);
    }

    private void displayImage(final MemoryMomentModel memoryMomentModel, final ImageView
            imageView) {
        // The remote URL is used only when it is non-empty and the network is connected. In every
        // other case the local path is wrapped as a file URI.
        String remoteUrl = memoryMomentModel.getImageUrl();
        final String localUrl = memoryMomentModel.getLocalImageUrl();

        String toDisplayUrl;
        if (!TextUtils.isEmpty(remoteUrl)) {
            if (NetWorkUtil.isNetworkConnected()) {
                // 有网络且有remoteUrl，显示网络url
                toDisplayUrl = remoteUrl;
            } else {
                // 无网络但有remoteUrl，显示本地url
                toDisplayUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
            }
        } else {
            // 没有remoteUrl，显示本地url
            toDisplayUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
        }

        // Loads asynchronously with the shared options; the listener acts only on failure.
        ImageLoader.getInstance().displayImage(toDisplayUrl, imageView, options, new
                ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // When a URI other than the raw local path fails, the local file is loaded
                        // instead. This fallback passes no listener, so a second failure just
                        // leaves the fail placeholder in place.
                        if (!imageUri.equals(localUrl)) {
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE
                                    .wrap(localUrl), imageView, options);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    private void setDescription(View convertView, MemoryEventModel memoryEventModel) {
        TextView tv_description = ViewHolder.get(convertView, R.id.tv_description);
        tv_description.setText(memoryEventModel.getTitle());
    }

    private void setTimeStamp(View convertView, MemoryEventModel memoryEventModel) {
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        tv_time.setText(memoryEventModel.getTimestamp());
    }

    /**
     * order must be 1, 2 or 3; it selects the overlay and duration views with the matching id
     * suffix in the inflated layout.
     */
    private void setVideoView(View convertView, MemoryMomentModel memoryMomentModel, int order) {
        LinearLayout ll_video = null;
        TextView tv_video_length = null;
        switch (order) {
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
            default:
                break;
        }
        // Type 1 hides the overlay. Type 2 shows it, with the duration from getVideoLength
        // formatted by ZHGUtils.secondsToMinute. Any other type leaves the overlay as the recycled
        // view last had it.
        if (memoryMomentModel.getMomentType() == 1) {
            // 图片类型moment
            ll_video.setVisibility(View.GONE);
        } else if (memoryMomentModel.getMomentType() == 2) {
            // 视频类型moment
            ll_video.setVisibility(View.VISIBLE);
            tv_video_length.setText(ZHGUtils.secondsToMinute(memoryMomentModel
                    .getVideoLength()));
        }
    }

    private void setAlbumNum(View convertView, MemoryEventModel memoryEventModel) {
        ImageView iv_photo_num = ViewHolder.get(convertView, R.id.iv_photo_num);
        TextView tv_photo_num = ViewHolder.get(convertView, R.id.tv_photo_num);
        // Both branches set visibility explicitly because recycled rows carry the previous event's
        // state; a count of 0 hides both icon and number.
        if (memoryEventModel.getPhotoCount() > 0) {
            iv_photo_num.setVisibility(View.VISIBLE);
            tv_photo_num.setVisibility(View.VISIBLE);
            tv_photo_num.setText(String.valueOf(memoryEventModel.getPhotoCount()));
        } else {
            iv_photo_num.setVisibility(View.GONE);
            tv_photo_num.setVisibility(View.GONE);
        }
    }

    private void setVideoNum(View convertView, MemoryEventModel memoryEventModel) {
        ImageView iv_video_num = ViewHolder.get(convertView, R.id.iv_video_num);
        TextView tv_video_num = ViewHolder.get(convertView, R.id.tv_video_num);
        // Same show-or-hide rule as setAlbumNum, applied to the video count.
        if (memoryEventModel.getVideoCount() > 0) {
            iv_video_num.setVisibility(View.VISIBLE);
            tv_video_num.setVisibility(View.VISIBLE);
            tv_video_num.setText(String.valueOf(memoryEventModel.getVideoCount()));
        } else {
            iv_video_num.setVisibility(View.GONE);
            tv_video_num.setVisibility(View.GONE);
        }
    }

    /**
     * These values are the view type ids returned by getItemViewType; they must stay contiguous
     * from 0 and below getViewTypeCount.
     */
    private class HomeAlbumViewType {
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_IMG_SINGLE_HOR = 1;
        private static final int TYPE_IMG_SINGLE_VER = 2;
        private static final int TYPE_IMG_TWO_HOR = 3;
        private static final int TYPE_IMG_TWO_VER = 4;
        private static final int TYPE_IMG_THREE_HOR = 5;
        private static final int TYPE_IMG_THREE_VER = 6;
    }
}
