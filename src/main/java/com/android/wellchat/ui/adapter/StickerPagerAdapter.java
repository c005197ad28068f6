/*
 * Pages a sticker set into a ViewPager at ten stickers per page, and builds each page as a
 * five-column GridView of thumbnails read from the app's assets. setGifs must run before the pager
 * asks for pages, because it stores the sticker manager and caches the count that getCount and
 * instantiateItem use to slice the list. Each thumbnail carries its StickerModel as the view tag
 * and shares the click listener given to the constructor. A long press opens a popup with the full
 * sticker, which closes when the finger lifts or the gesture is cancelled.
 */
package com.android.wellchat.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.obtelor.android.project.readKids.model.gif.StickerModel;
import com.obtelor.android.project.readKids.model.gif.StickerModelManager;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * StickerPagerAdapter
 *
 * Sticker面板,表情面板的adapter
 */
public class StickerPagerAdapter extends PagerAdapter {

    /**
     * Stickers per page; with five grid columns a full page fills two rows.
     */
    private static final int COUNT_PER_PAGE = 10;

    private int allStickersCount;
    private int maxPage;

    private Context context;
    private android.view.View.OnClickListener buttonListener;
    private AssetManager assetManager;
    private StickerModelManager gifs;

    public StickerPagerAdapter(Context context, android.view.View.OnClickListener buttonListener) {
        this.context = context;
        this.buttonListener = buttonListener;
        assetManager = context.getAssets();
    }

    public void setGifs(StickerModelManager gifs){
        this.gifs = gifs;
        // The count is cached here, so stickers added to the manager later are not paged until
        // setGifs runs again.
        this.allStickersCount = gifs.getStickers().size();
    }

    @Override
    public int getCount() {
        // Gives no pages when no set was given or the set is empty.
        if(gifs == null || allStickersCount == 0) {
            return 0;
        } else {
            // Rounds up to whole pages. Seven stickers give 7/10 == 0, so one page; 20 give two
            // pages; 25 give 2 + 1 = 3, with five on the last. maxPage is written as a side
            // effect.
            if(allStickersCount/COUNT_PER_PAGE == 0) {
                maxPage = 1;
            } else if(allStickersCount%COUNT_PER_PAGE == 0) {
                maxPage = allStickersCount/COUNT_PER_PAGE;
            } else {
                maxPage = allStickersCount/COUNT_PER_PAGE + 1;
            }
            return maxPage;
        }
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        GridView grid = new GridView(context);

        grid.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT));
        grid.setPadding(ImageUtil.dip2px(6), ImageUtil.dip2px(6),
                ImageUtil.dip2px(6), ImageUtil.dip2px(6));
        grid.setVerticalSpacing(ImageUtil.dip2px(12));
        grid.setHorizontalSpacing(ImageUtil.dip2px(12));
        grid.setNumColumns(5);
        grid.setColumnWidth(ImageUtil.dip2px(60));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);

        // Slice of the sticker list for this page. For 25 stickers, page 2 gives start 20 and end
        // 30, which is clamped to 25.
        int start = position*COUNT_PER_PAGE;
        int end = (position + 1)*COUNT_PER_PAGE;
        if(end > allStickersCount) {
            end = allStickersCount;
        }
        // Each page gets its own adapter over its slice, so positions inside it restart at zero.
        grid.setAdapter(new AppsAdapter(gifs.getStickers().subList(start, end)));

        ((ViewPager) collection).addView(grid);

        // The grid itself is the page key that isViewFromObject matches by identity.
        return grid;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    private class AppsAdapter extends BaseAdapter {

        private List<StickerModel> stickerModels;
        public AppsAdapter(List<StickerModel> list) {
            stickerModels = list;
        }

        @Override
        public final int getCount() {
            return this.stickerModels.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position, not the model; the sticker for a cell is read from the view's
            // tag.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            final StickerModel stickModel = stickerModels.get(position);

            // New cells are 60dp squares with the selector background; recycled cells keep those
            // settings.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ImageUtil.dip2px(60), ImageUtil.dip2px(60)));
                imageView.setBackgroundResource(R.drawable.emoji_selector);
            } else {
                imageView = (ImageView) convertView;
            }
            // Final alias so the long-click listener can anchor the popup to this cell.
            final  ImageView ivParent = imageView;
            // Thumbnail path is stickers/<dir>/<thumb name> in assets. If opening fails, the error
            // is only logged, and a recycled cell keeps its previous bitmap.
            final String assertPath = "stickers/"+gifs.getStickerDir()+"/"+stickModel.getThumbFileName();
            try {
                InputStream is = assetManager.open(assertPath);
                try {
                    Bitmap  bitmap = BitmapFactory.decodeStream(is);
                    imageView.setImageBitmap(bitmap);
                } finally {
                    // Closed in finally, so the stream is released even if decoding throws.
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The model gets its directory before it is stored as the tag, so the clicked view's
            // tag carries the sticker's set directory.
            stickModel.setParentDir(gifs.getStickerDir());
            imageView.setTag(stickModel);
            imageView.setOnClickListener(buttonListener);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupWindow(ivParent,
                        gifs.getStickerDir()+"/"+stickModel.getFileName(),
                        stickModel.getWidth(), stickModel.getHeight());
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            return imageView;
        }

        /**
         * Shows the full sticker at its given pixel size in a popup below the cell. stickerPath is
         * relative to the stickers/ assets folder.
         */
        public void showPopupWindow(final ImageView ivParent, final String stickerPath
                                    , int stickerWidth, int stickerHeight) {
            try {
                final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sticker_popup_window, null);//creating view
                ImageView iv_sticker_show = (ImageView) layout.findViewById(R.id.iv_sticker_show);//reference of image view
                iv_sticker_show.setBackgroundColor(Color.TRANSPARENT);

                final String stickerUrl = "stickers/"+stickerPath;
                GifDrawable drawable = null;

                // 设置gif图片宽高
                iv_sticker_show.setLayoutParams(new LinearLayout.LayoutParams(stickerWidth, stickerHeight));
                iv_sticker_show.setScaleType(ImageView.ScaleType.FIT_XY);

                if (drawable == null) {
                    // The asset path is wrapped as an assets URI so Universal Image Loader can
                    // load it into the popup's image view.
                    String uri = ImageDownloader.Scheme.ASSETS.wrap(stickerUrl);
                    ImageLoader.getInstance().displayImage(uri, iv_sticker_show);
                } else {
                    // 图片设置
                    try {
                        drawable.start();
                        iv_sticker_show.setImageDrawable(drawable);
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }

                final PopupWindow popupWindow = new PopupWindow(context);
                Drawable dd = new ColorDrawable(context.getResources().getColor(R.color.transparent));
                popupWindow.setBackgroundDrawable(dd);
                // The popup is 1.3 times the sticker size, leaving space around the image; for
                // example, 200x160 gives 260x208.
                popupWindow.setWidth((int)(stickerWidth*1.3));
                popupWindow.setHeight((int)(stickerHeight*1.3));
                // Outside-touchable plus focusable lets taps outside the popup dismiss it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setContentView(layout);
                popupWindow.showAsDropDown(ivParent, 0, 0);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When the popup closes, the inflated layout is released through
                        // recycleView.
                        ZHGUtils.recycleView(layout);
                    }
                });

                // Installed on the cell at each long press, replacing any earlier listener. It
                // closes the popup when the press ends or is cancelled, and returns false so the
                // cell's own touch handling still runs.
                ivParent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                LZL.d("MotionEvent.ACTION_DOWN");
                                break;
                            case MotionEvent.ACTION_MOVE:
                                LZL.i("MotionEvent.ACTION_MOVE");
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                LZL.v("MotionEvent.ACTION_CANCEL");
                                popupWindow.dismiss();
                                break;
                            case MotionEvent.ACTION_UP:
                                LZL.w("MotionEvent.ACTION_UP");
                                popupWindow.dismiss();
                                break;
                            case MotionEvent.ACTION_OUTSIDE:
                                LZL.i("MotionEvent.ACTION_OUTSIDE");
                                popupWindow.dismiss();
                                break;
                            default:
                                LZL.d("MotionEvent.ACTION_OUTSIDE %d", event.getAction());
                                break;
                        }
                        return false;
                    }
                });
            } catch (Exception ex) {
                // Any failure while building the popup is only logged, and no popup is shown.
                ex.printStackTrace();
            }
        }
    }

}
