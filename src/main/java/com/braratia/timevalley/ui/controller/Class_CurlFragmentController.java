/*
 * Turns a list of memory moments into textures for a page-curl album. PageProvider maps each curl
 * page index onto a cover, a title page, moment pages or a closing page, renders each one as a
 * Bitmap and hands it to the CurlPage. Content pages bind a moment to one of a few inflated
 * layouts held through weak references, lay that view out at the page size and copy its drawing
 * cache, so one view serves many pages. Photos come only from Universal Image Loader's memory or
 * disk cache, and each content page prefetches the next two moments' images into those caches. The
 * fields pageWidth and pageHeight are shared by loadBitmap and getBitmapFromView, so the size must
 * be set before a view is rendered.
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
import com.braratia.timevalley.ui.fragment.Class_CurlFragment;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import fi.harism.curl.CurlPage;
import fi.harism.curl.CurlView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class Class_CurlFragmentController extends BaseController<Class_CurlFragment> {

    public Class_CurlFragmentController(Class_CurlFragment context) {
        super(context);
    }

    /**
     * The list is kept by reference, and its size is captured once as pageCount, which
     * getPageCount works from.
     */
    public PageProvider createPageProvider(List<MemoryMomentModel> memoryMomentModelList) {
        return new PageProvider(memoryMomentModelList);
    }

    /**
     * Supplies CurlView with a page count and page textures. An even moment m sits on the back of
     * page m/2+1, and an odd moment sits on the front of page (m+3)/2; for example, moments 1 and
     * 2 share page 2.
     */
    public class PageProvider implements CurlView.PageProvider {

        /**
         * Screen height in pixels from the system display metrics; it is only the starting value
         * of both page dimensions until loadBitmap overwrites them with the size CurlView passes.
         */
        private final int heightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
        private int pageWidth = heightPx;
        private int pageHeight = heightPx;
        private final List<MemoryMomentModel> memoryMomentModelList;
        private final int                     pageCount;
        private final LayoutInflater          factory;
        private final BitmapFactory.Options   options;
        private final DisplayImageOptions     imageOptions;
        /**
         * Shared layouts for the title page, the left and right content pages and the closing
         * page. Weak references let them be collected, and each user re-inflates a layout when
         * get() returns null.
         */
        private WeakReference<ViewGroup> firstView;
        private WeakReference<View>      leftView;
        private WeakReference<View>      rightView;
        private WeakReference<View>      lastView;

        private PageProvider(List<MemoryMomentModel> memoryMomentModelList) {
            this.memoryMomentModelList = memoryMomentModelList;
            pageCount = memoryMomentModelList.size();
            factory = LayoutInflater.from(mContext.getActivity());
            options = new BitmapFactory.Options();
            // These decode options are passed both to the cover decode in loadBitmap and to the
            // image loader through decodingOptions below.
            options.inJustDecodeBounds = false;
            // 计算合适的inSampleSize
            final int screenHalfWidth =
                    MeasureUtil.getInstance().getScreenWidth() / 2 - MeasureUtil.getInstance().dip2px(
                            16);
            final int screenHeight = MeasureUtil.getInstance().getScreenHeight();
            // The target height is the screen height less 16dp above and below; the target width
            // above is half the screen width less 16dp.
            final int reqHeight = screenHeight - MeasureUtil.getInstance().dip2px(16) * 2;
            options.inSampleSize =
                    ImageUtil.calculateInSampleSize(options, reqHeight, screenHalfWidth);
            // Memory and disk caching are on so that images fetched by quickLoadNext can later be
            // found by getBitmapFromDisk; RGB_565 stores two bytes per pixel instead of four.
            imageOptions =
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true)
                            .decodingOptions(options)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build();
            // All four layouts are inflated up front with no parent.
            firstView = new WeakReference<>(
                    (ViewGroup) factory.inflate(R.layout.view_timealbum_flip_left, null));
            leftView = new WeakReference<>(factory.inflate(R.layout.view_timealbum_left_part, null));
            rightView =
                    new WeakReference<>(factory.inflate(R.layout.view_timealbum_right_part, null));
            lastView =
                    new WeakReference<>(factory.inflate(R.layout.view_timealbum_flip_right, null));
        }

        @Override public int getPageCount() {
            // Gives two moments per page, rounded up, plus three; for example, 4 moments give
            // 4/2+3=5 pages, 5 moments give 5/2+1+3=6, and an empty list gives 3.
            return pageCount % 2 == 0 ? pageCount / 2 + 0 + 3 : pageCount / 2 + 1 + 3;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            // The branches are tested in order, so index 1 always becomes the title page, even
            // when it is also the second-to-last page.
            if (index == 0) {
                // 封面
                Bitmap back = loadBitmap(width, height, -1);
                page.setTexture(back, CurlPage.SIDE_BACK);
            } else if (index == 1) {
                // 第二页(标题)
                Bitmap front = loadBitmap(width, height, -2);
                page.setTexture(front, CurlPage.SIDE_FRONT);
                // The back of the title page carries moment 0, the first left-hand page.
                Bitmap back = loadBitmap(width, height, index - 1);
                page.setTexture(back, CurlPage.SIDE_BACK);
            } else if (index == getPageCount() - 2) {
                // 最后一页(标题或留白)
                Bitmap back = loadBitmap(width, height, -3);
                page.setTexture(back, CurlPage.SIDE_BACK);
                if (memoryMomentModelList.size() % 2 == 0) {
                    // 最后一条内容
                    Bitmap front = loadBitmap(width, height, memoryMomentModelList.size() - 1);
                    page.setTexture(front, CurlPage.SIDE_FRONT);
                }
            } else if (index == getPageCount() - 1) {
                // 最后的封面
                Bitmap back = loadBitmap(width, height, -1);
                page.setTexture(back, CurlPage.SIDE_FRONT);
            } else {
                // Middle pages pair an odd moment on the front with the next even one on the back:
                // page 2 gives moments 1 and 2, and page 3 gives moments 3 and 4.
                Bitmap front = loadBitmap(width, height, index * 2 - 3);
                Bitmap back = loadBitmap(width, height, index * 2 - 2);
                page.setTexture(front, CurlPage.SIDE_FRONT);
                page.setTexture(back, CurlPage.SIDE_BACK);
            }
        }

        /**
         * Negative indices select fixed pages: -1 decodes the cover drawable directly, -2 builds
         * the title page and -3 the closing page. Other values are moment positions. isFilp starts
         * true and is cleared only for the title page and odd moments, so the views that end up on
         * page backs are the ones mirrored.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
            Bitmap bitmap;
            if (index == -1) {
                // 封面背景
                bitmap =
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_timealbum,
                                options);
            } else {
                boolean isFilp = true;
                View view = null;
                if (index == -2) {
                    // 第一页(标题)
                    isFilp = false;
                    view = initFirstPage();
                } else if (index == -3) {
                    // 最后一页(标题或留白)
                    view = lastView.get();
                    if ((lastView == null) || (view == null)) {
                        view =
                                factory.inflate(R.layout.view_timealbum_flip_right, null);
                        lastView =
                                new WeakReference<View>(view);
                    }
                } else {
                    // A failed lookup or bind is printed and leaves view null, which
                    // getBitmapFromView turns into a null bitmap.
                    try {

                        if (index % 2 == 0) {
                            // 内容页偶数page是左页
                            view =
                                    initPage(memoryMomentModelList.get(index),
                                            true);
                        } else {
                            // 内容页奇数page是右页
                            isFilp = false;
                            view =
                                    initPage(memoryMomentModelList.get(index),
                                            false);
                        }
                        // Prefetching happens after each content page is bound.
                        quickLoadNext(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // These must be set before getBitmapFromView, which measures the view at exactly
                // this size; the cover branch does not set them because it decodes a drawable
                // instead.
                pageWidth = width;
                pageHeight = height;
                bitmap = getBitmapFromView(view, isFilp);
            }
            return bitmap;
        }

        /**
         * Asks the image loader, with no listener, to load the next two moments' images into its
         * caches, skipping positions past the end; for example, at index 3 of 5 moments only index
         * 4 is requested.
         */
        private void quickLoadNext(int currentIndex) {
            // 预读下一个地址的缓存队列
            if (currentIndex + 1 < memoryMomentModelList.size()) {
                String url1 = memoryMomentModelList.get(currentIndex + 1).getImageUrl();
                ImageLoader.getInstance().loadImage(url1, imageOptions, null);
                if (currentIndex + 2 < memoryMomentModelList.size()) {
                    String url2 = memoryMomentModelList.get(currentIndex + 2).getImageUrl();
                    ImageLoader.getInstance().loadImage(url2, imageOptions, null);
                }
            }

        }

        /**
         * 初始化第一页
         */
        private View initFirstPage() {
            // Rebinds the shared title view on every call. If no user record matches the owner
            // jid, the title keeps whatever text the view already holds.
            ViewGroup view = firstView.get();
            if ((firstView == null) || (view == null)) {
                view = (ViewGroup) factory.inflate(R.layout.view_timealbum_flip_left, null);
                firstView = new WeakReference<>(view);
            }

            TextView tv_album_title = (TextView) view.findViewById(R.id.tv_album_title);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            UserInfoModel userInfoModel = UserInfoModelDaoImpl.query(new Property[]{UserInfoModelDao.Properties.Ownerjid},
                new String[]{StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid())});
            if (userInfoModel != null) {
                tv_album_title.setText(mContext.getString(R.string.give_honey_x,
                        userInfoModel.getNickname()));
            }

            // The photo is the image of the first moment of type 1. If there is none, url stays
            // empty, getBitmapFromDisk returns null and the image is cleared.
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
         * 初始化内容页
         */
        private View initPage(MemoryMomentModel memoryMomentModel, boolean left) {
            // The left and right pages each have one shared view, so binding moment 2 overwrites
            // what moment 0 showed in the left view. This works because each binding is rendered
            // to a copied bitmap before the next one.
            View view;
            if (left) {
                view = leftView.get();
                if ((leftView == null) || (view == null)) {
                    view = factory.inflate(R.layout.view_timealbum_left_part, null);
                    leftView = new WeakReference<>(view);
                }
            } else {
                view = rightView.get();
                if ((rightView == null) || (view == null)) {
                    view =
                            factory.inflate(R.layout.view_timealbum_right_part, null);
                    rightView =
                            new WeakReference<>(view);
                }
            }

            ImageView iv_content_left = (ImageView) view.findViewById(R.id.iv_content);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
            // Type 0 is a text moment shown over a plain yellow fill. Type 1 is a photo, and its
            // content, if any, becomes a caption raised above the image.
            switch (memoryMomentModel.getMomentType()) {
                case 0:
                    tv_description.setVisibility(TextView.GONE);
                        tv_text.setVisibility(TextView.VISIBLE);
                        tv_text.setText(memoryMomentModel.getContent());
                    iv_content_left.setImageResource(R.color.diary_yellow_light);
                    break;
                case 1:
                    tv_text.setVisibility(TextView.GONE);
                    if (!TextUtils.isEmpty(memoryMomentModel.getContent())) {
                        tv_description.setVisibility(TextView.VISIBLE);
                        tv_description.setText(memoryMomentModel.getContent());
                        tv_description.bringToFront();
                    } else {
                        tv_description.setVisibility(TextView.GONE);
                    }
                    iv_content_left.setImageBitmap(getBitmapFromDisk(memoryMomentModel.getImageUrl()));
                    break;
            }
            return view;
        }

        /**
         * Returns a photo only if the image loader already holds it, checking the memory cache
         * first and then the disk cache. Nothing is downloaded here, so an uncached or empty url
         * yields null.
         */
        private Bitmap getBitmapFromDisk(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // MemoryCache
            List<Bitmap> bitmapList =
                    MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance()
                            .getMemoryCache());
            // One uri can have several cached sizes; the last one in the list is used.
            if ((bitmapList != null) && (!bitmapList.isEmpty())) {
                // 存在即返回
                return bitmapList.get(bitmapList.size() - 1);
            } else {
                // DiskCache
                File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
                Bitmap imageBitmap = null;
                if (file != null) {
                    try {
                        // Two-pass decode: the first pass reads only the bounds, so inSampleSize
                        // can be chosen for the same page targets as the constructor before any
                        // pixels are decoded.
                        BitmapFactory.Options fileOptions = new BitmapFactory.Options();
                        fileOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), fileOptions);
                        fileOptions.inSampleSize = ImageUtil.calculateInSampleSize(fileOptions,
                                MeasureUtil.getInstance().getScreenHeight() - MeasureUtil.getInstance().dip2px(16) * 2,
                                MeasureUtil.getInstance().getScreenWidth() / 2 - MeasureUtil.getInstance().dip2px(16));
                        fileOptions.inJustDecodeBounds = false;
                        imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), fileOptions);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        return imageBitmap;
                    }

                    // 判断照片旋转角度
                    int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());
                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap result =
                                Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(),
                                        imageBitmap.getHeight(),
                                        matrix, true);
                        if (imageBitmap != null && !imageBitmap.isRecycled()) {
                            imageBitmap.recycle();
                        }
                        return result;
                    } else {
                        return imageBitmap;
                    }
                }
            }
            return null;
        }

        /**
         * Lays the view out at exactly pageWidth by pageHeight and reads it through the drawing
         * cache. When isFilp is set, a scale of -1 on x mirrors the image left to right, so a
         * pixel at x moves to width-1-x.
         */
        private Bitmap getBitmapFromView(View view, boolean isFilp) {
            if (view == null) return null;
            // 构造图像
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            view.setDrawingCacheEnabled(true);
            // The returned bitmap is always a copy, never the view's own drawing cache.
            Bitmap bitmap = view.getDrawingCache();
            if (isFilp && bitmap != null) {
                // 水平镜像
                Bitmap bmp = bitmap;
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);
                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            } else if (bitmap != null) {
                bitmap = bitmap.copy(bitmap.getConfig(), false);
            }
            return bitmap;
        }
    }


}
