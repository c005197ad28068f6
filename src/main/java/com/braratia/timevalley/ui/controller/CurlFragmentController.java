/*
 * Turns a list of memory moments into page textures for a page-curl album. PageProvider keeps one
 * reusable view per page kind: cover, left half, right half and closing page. For each requested
 * side it binds a moment into the right view, lays it out at the page size and takes a copied
 * bitmap snapshot. Plain backgrounds come straight from a drawable. Moment images come from the
 * shared ImageLoader memory or disk cache, and the next two images are prefetched into that cache
 * while pages are built.
 */
package com.braratia.timevalley.ui.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.UserInfoModelDao;
import com.braratia.timevalley.db.dao.impl.UserInfoModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UserInfoModel;
import com.braratia.timevalley.ui.fragment.CurlFragment;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import fi.harism.curl.CurlPage;
import fi.harism.curl.CurlView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class CurlFragmentController extends BaseController<CurlFragment> {

    public CurlFragmentController(CurlFragment context) {
        super(context);
    }

    /**
     * The list is kept by reference, and its size is fixed at construction for page counting.
     */
    public PageProvider createPageProvider(List<MemoryMomentModel> memoryMomentModelList) {
        return new PageProvider(memoryMomentModelList);
    }

    /**
     * The curl view owns the call order and asks for each page with the width and height to draw
     * at.
     */
    public class PageProvider implements CurlView.PageProvider {
        private final List<MemoryMomentModel> memoryMomentModelList;
        private final int pageCount;
        private final LayoutInflater factory;
        private final BitmapFactory.Options options;
        /**
         * The screen height is only the starting page size; updatePage's width and height replace
         * it before any view is measured.
         */
        private final int heightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
        private int pageWidth = heightPx;
        private int pageHeight = heightPx;
        private final DisplayImageOptions imageOptions;
        private final int maxWidthPx;
        private final int maxHeightPx;
        /**
         * The four views are held weakly, and each getter inflates a fresh view and replaces the
         * reference once the old view has been collected.
         */
        private WeakReference<ViewGroup> firstView;
        private WeakReference<View> leftView;
        private WeakReference<View> rightView;
        private WeakReference<View> lastView;

        private PageProvider(List<MemoryMomentModel> memoryMomentModelList) {
            this.memoryMomentModelList = memoryMomentModelList;
            this.pageCount = memoryMomentModelList.size();

            factory = LayoutInflater.from(mContext.getActivity());
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            // A moment image may use half the screen width minus 16dp, and the full height minus
            // 16dp on each side; on a 1080-px-wide screen at density 3 the width limit is 540 - 48
            // = 492 px.
            maxWidthPx = MeasureUtil.getInstance().getScreenWidth() / 2 - MeasureUtil.getInstance().dip2px(16);
            maxHeightPx = MeasureUtil.getInstance().getScreenHeight() - MeasureUtil.getInstance().dip2px(16) * 2;

            options.inSampleSize = ImageUtil.calculateInSampleSize(options, maxHeightPx, maxWidthPx);

            // Prefetched images are stored in both memory and disk caches, so getBitmapFromDisk
            // can find them later; EXACTLY scaling and RGB_565 apply to those cached bitmaps.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).decodingOptions(options).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();

            // Inflating with a null parent gives detached views that are laid out by hand in
            // getBitmapFromView.
            firstView = new WeakReference<ViewGroup>((ViewGroup) factory.inflate(R.layout.view_timealbum_flip_left, null));
            leftView = new WeakReference<View>(factory.inflate(R.layout.view_timealbum_left_part, null));
            rightView = new WeakReference<View>(factory.inflate(R.layout.view_timealbum_right_part, null));
            lastView = new WeakReference<View>(factory.inflate(R.layout.view_timealbum_flip_right, null));
        }

        @Override
        public int getPageCount() {
            // The moments need ceil(n/2) two-sided leaves, plus three more: an opening background
            // side, the cover leaf and the closing leaf. For n = 4 that is 2 + 3 = 5 pages, and
            // for n = 5 it is 2 + 1 + 3 = 6.
            return pageCount % 2 == 0 ? pageCount / 2 + 0 + 3 : pageCount / 2 + 1 + 3;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {

            // Page 0 has only a back side, the album background, while its front stays untextured.
            if (index == 0) {
                Bitmap back = loadBitmap(width, height, -1);
                page.setTexture(back, CurlPage.SIDE_BACK);
            } else if (index == 1) {
                // Page 1 has the cover on the front and moment 0 on the back.
                Bitmap front = loadBitmap(width, height, -2);
                page.setTexture(front, CurlPage.SIDE_FRONT);

                // Trace for n = 4 (5 pages): page 1 shows moment 0, page 2 shows moments 1 and 2,
                // page 3 shows moment 3 on its front and the closing view on its back, and page 4
                // shows the background.
                Bitmap back = loadBitmap(width, height, index - 1);
                page.setTexture(back, CurlPage.SIDE_BACK);

            } else if (index == getPageCount() - 2) {
                // This branch is checked after index == 1, so with only one or two moments the
                // cover leaf wins when both conditions match.
                Bitmap back = loadBitmap(width, height, -3);
                page.setTexture(back, CurlPage.SIDE_BACK);

                // With an odd count, every moment is already placed on earlier leaves, so this
                // leaf gets no front texture. For n = 5, page 3 already holds moments 3 and 4.
                if (memoryMomentModelList.size() % 2 == 0) {
                    Bitmap front = loadBitmap(width, height, memoryMomentModelList.size() - 1);
                    page.setTexture(front, CurlPage.SIDE_FRONT);
                }
            } else if (index == getPageCount() - 1) {
                // The last page shows the background on its front, closing the album.
                Bitmap back = loadBitmap(width, height, -1);
                page.setTexture(back, CurlPage.SIDE_FRONT);
            } else {
                // Page k (for 2 ≤ k ≤ count-3) carries moment 2k-3 on the front and 2k-2 on the
                // back. For example, page 2 holds moments 1 and 2.
                Bitmap front = loadBitmap(width, height, index * 2 - 3);
                Bitmap back = loadBitmap(width, height, index * 2 - 2);
                page.setTexture(front, CurlPage.SIDE_FRONT);
                page.setTexture(back, CurlPage.SIDE_BACK);
            }
        }

        /**
         * Negative indexes are sentinels: -1 is the background drawable, -2 the cover and -3 the
         * closing view, while 0 and up index moments. Views put on a back side are mirrored
         * horizontally, and front-side views are not.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
            boolean isFilp = true;
            Bitmap bitmap;
            View view = null;
            // The background is decoded from resources with the shared options, so it ignores
            // width and height and is never mirrored.
            if (index == -1) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_timealbum, options);
            } else {
                if (index == -2) {
                    isFilp = false;
                    view = initFirstPage();
                } else if (index == -3) {
                    view = lastView.get();
                    if (lastView == null || view == null) {
                        view = factory.inflate(R.layout.view_timealbum_flip_right, null);
                        lastView = new WeakReference<View>(view);
                    }
                } else {
                    // Even moments go on a back side through the left view and are mirrored. Odd
                    // moments go on a front side through the right view. Any exception leaves view
                    // null, and getBitmapFromView then returns null.
                    try {
                        if (index % 2 == 0) {
                            view = initPage(memoryMomentModelList.get(index), true);
                        } else {
                            isFilp = false;
                            view = initPage(memoryMomentModelList.get(index), false);
                        }

                        // Starting the next two images' loads now makes it likelier they are
                        // cached by the time their pages are built.
                        quickLoadNext(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The requested size is stored before the snapshot, because getBitmapFromView
                // measures to these fields.
                pageWidth = width;
                pageHeight = height;
                bitmap = getBitmapFromView(view, isFilp);
            }
            return bitmap;
        }

        /**
         * Loads go into the ImageLoader caches with no listener, so nothing is drawn here. Near
         * the end of the list, only the indexes that exist are requested.
         */
        private void quickLoadNext(int currentIndex) {
            if (currentIndex + 1 < memoryMomentModelList.size()) {
                String url = memoryMomentModelList.get(currentIndex + 1).getImageUrl();
                ImageLoader.getInstance().loadImage(url, imageOptions, null);

                if (currentIndex + 2 < memoryMomentModelList.size()) {
                    String url2 = memoryMomentModelList.get(currentIndex + 2).getImageUrl();
                    ImageLoader.getInstance().loadImage(url2, imageOptions, null);
                }
            }
        }

        private View initFirstPage() {
            ViewGroup view = firstView.get();

            // The cover view is reused across calls and re-inflated only if it has been collected.
            if (firstView == null || view == null) {
                view = (ViewGroup) factory.inflate(R.layout.view_timealbum_flip_left, null);
                firstView = new WeakReference<ViewGroup>(view);
            }

            TextView tv_album_title = (TextView) view.findViewById(R.id.tv_album_title);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

            // The title is filled only when a user-info row exists for the current owner,
            // otherwise it keeps its previous text.
            UserInfoModel userInfoModel = UserInfoModelDaoImpl.query(new Property[]{UserInfoModelDao.Properties.Ownerjid},
                    new String[]{StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid())});
            if (userInfoModel != null) {
                tv_album_title.setText(mContext.getString(R.string.give_honey_x, userInfoModel.getNickname()));
            }
            // The cover photo is the first moment of type 1. If there is none, the URL stays
            // empty, getBitmapFromDisk returns null and the photo is cleared.
            String url = "";
            for (MemoryMomentModel model : memoryMomentModelList) {
                if (model.getMomentType() == 1) {
                    url = model.getImageUrl();
                    break;
                }
            }

            iv_photo.setImageBitmap(getBitmapFromDisk(url));
            return view;
        }

        /**
         * One left view and one right view are shared by all moments. Each call rebinds the same
         * view, which is why the caller snapshots it into a copied bitmap before it is reused.
         */
        private View initPage(MemoryMomentModel memoryMomentModel, boolean left) {
            View view;
            if (left) {
                view = leftView.get();
                if (leftView == null || view == null) {
                    view = factory.inflate(R.layout.view_timealbum_left_part, null);
                    leftView = new WeakReference<View>(view);
                }
            } else {
                view = rightView.get();
                if (rightView == null || view == null) {
                    view = factory.inflate(R.layout.view_timealbum_right_part, null);
                    rightView = new WeakReference<View>(view);
                }
            }

            ImageView iv_content_left = (ImageView) view.findViewById(R.id.iv_content);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextView tv_description = (TextView) view.findViewById(R.id.tv_description);

            // Type 0 is a text moment shown over a plain colour. Type 1 is a picture with an
            // optional caption. Other values leave the shared view exactly as the previous moment
            // left it.
            switch (memoryMomentModel.getMomentType()) {
                case 0:
                    tv_description.setVisibility(View.GONE);

                    tv_text.setVisibility(View.VISIBLE);
                    tv_text.setText(memoryMomentModel.getContent());
                    iv_content_left.setImageResource(R.color.diary_yellow_light);
                    break;
                // For type 1, the caption is brought to the front so it is drawn over the image.
                // An empty caption hides it.
                case 1:

                    tv_text.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(memoryMomentModel.getContent())) {
                        tv_description.setVisibility(View.VISIBLE);
                        tv_description.setText(memoryMomentModel.getContent());
                        tv_description.bringToFront();
                    } else {
                        tv_description.setVisibility(View.GONE);
                    }

                    iv_content_left.setImageBitmap(getBitmapFromDisk(memoryMomentModel.getImageUrl()));
                    break;
            }
            return view;
        }

        // 优先从内存中取图片
        private Bitmap getBitmapFromDisk(String url) {
            // An empty URL returns null at once. Otherwise the memory cache is tried first, then
            // the disk cache, and null results when neither has the image.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Bitmap bitmap = null;
            // The memory cache can hold several sizes for one URI, and the last one in the
            // returned list is used.
            List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
            if (bitmapList != null && !bitmapList.isEmpty()) {
                bitmap = bitmapList.get(bitmapList.size() - 1);
            } else {
                File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
                if (f != null) {
                    // The first decode reads only the bounds, to pick a sample size within the
                    // page limits, and the second decode builds the scaled bitmap.
                    try {
                        BitmapFactory.Options fileOptions = new BitmapFactory.Options();
                        fileOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(f.getAbsolutePath(), fileOptions);
                        fileOptions.inSampleSize = ImageUtil.calculateInSampleSize(fileOptions, maxHeightPx, maxWidthPx);
                        fileOptions.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), fileOptions);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        return bitmap;
                    }
                    // If the file's EXIF data gives a rotation, the bitmap is rotated by that
                    // angle, and the unrotated source is recycled to free its memory.
                    int degree = ImageUtil.readPictureDegree(f.getAbsolutePath());
                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap oldBitmap = bitmap;
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                }
            }
            return bitmap;
        }

        /**
         * A null view gives a null bitmap. Otherwise the view is laid out at exactly pageWidth ×
         * pageHeight and captured through its drawing cache.
         */
        private Bitmap getBitmapFromView(View v, boolean isFilp) {
            if (v == null) {
                return null;
            }
            Bitmap bm = null;

            v.measure(View.MeasureSpec.makeMeasureSpec(
                    pageWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            v.setDrawingCacheEnabled(true);
            // The drawing cache belongs to the view and is reused when the view is rebound, so
            // both branches below return a new bitmap.
            bm = v.getDrawingCache();

            // postScale(-1, 1) mirrors the image horizontally for back sides.
            if (isFilp && bm != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);   //水平镜像翻转
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (bm != null) {
                // Front sides get an immutable copy of the drawing cache in the same pixel config.
                bm = bm.copy(bm.getConfig(), false);
            }
            return bm;
        }
    }

}
