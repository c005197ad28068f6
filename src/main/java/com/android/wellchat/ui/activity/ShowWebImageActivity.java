/*
 * Shows a list of web image URLs as swipeable, zoomable pages and saves the image of the current
 * page to external storage as a PNG. onCreate reads the URL array and the start index from the
 * launch intent built by createIntent, or from the saved state, and the page-change listener keeps
 * the position field and the counter label in step with the pager. The inner pager adapter builds
 * one PhotoView per page, loads its URL with the shared ImageLoader and records each finished
 * bitmap by page index. favourite reads that record for the current page, so saving works only
 * after that page's load has completed.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.imageview.PhotoView;
import com.obtelor.android.project.readKids.utils.MediaScanner;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Web图片展示
 */
public class ShowWebImageActivity extends ActionBarBaseActivity {

    /**
     * Extra and saved-state key for the String array of image URLs; createIntent uses it too.
     */
    public static final String IMAGES = "IMAGES";
    /**
     * Key for the zero-based index of the page to show first.
     */
    public static final String POSITION = "POSITION";

    /**
     * One progress bar is shared by all pages, so whichever page's load starts or ends last
     * decides whether it shows.
     */
    private ProgressBar pb_progress;
    private ViewPager viewPager;
    private TextView tv_position, tv_total;
    private ImagePageAdapter pagerAdapter;

    private String[] urlArray;
    /**
     * Zero-based index of the page in view; onPageSelected updates it and onSaveInstanceState
     * stores it.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webimage);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_total = (TextView) findViewById(R.id.tv_total);

        // A fresh launch reads from the intent; a recreation, for example after rotation, reads
        // what onSaveInstanceState stored, so the user returns to the page they had reached.
        if (savedInstanceState == null) {
            urlArray = getIntent().getStringArrayExtra(IMAGES);
            position = getIntent().getIntExtra(POSITION, 0);
        } else {
            urlArray = savedInstanceState.getStringArray(IMAGES);
            position = savedInstanceState.getInt(POSITION);
        }
        // Requires a non-null URL array. The counter is one-based: with 5 URLs and position 2 the
        // labels read 3 and 5.
        tv_total.setText(String.valueOf(urlArray.length));
        tv_position.setText(String.valueOf(position + 1));

        pagerAdapter = new ImagePageAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the field current so a later save of instance state records the page in
                // view.
                position = i;
                tv_position.setText(String.valueOf(i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Called after the adapter is attached, so the pager has pages to move to.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same keys that onCreate reads back when savedInstanceState is non-null.
        outState.putStringArray(IMAGES, urlArray);
        outState.putInt(POSITION, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putStringArray(IMAGES, urlArray);
        savedInstanceState.putInt(POSITION, position);
    }

    /**
     *
     * @param imags 图片URL
     * @param position 初始位置
     */
    public static Intent createIntent(Context context, String[] imags, int position) {
        // The extras use the keys onCreate reads; position is zero-based.
        Intent intent = new Intent(context, ShowWebImageActivity.class);
        intent.putExtra(IMAGES, imags);
        intent.putExtra(POSITION, position);

        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the favourites item that onOptionsItemSelected handles.
        getSupportMenuInflater().inflate(R.menu.action_favourites_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Saves the current image; the event still goes on to the superclass afterwards.
            case R.id.item_favourites:
                favourite();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存文件
     */
    public void favourite() {
        // Does nothing until the image on the current page has finished loading.
        if (pagerAdapter.getCurrentBitmap() != null) {
            // Each name is pic-<milliseconds>.png under the pics folder of the app-name directory
            // on external storage, so repeated saves do not overwrite one another.
            File toFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/pics", "pic-" + System.currentTimeMillis() + ".png");

            // Creates the app-name and pics directories on first use.
            if (!toFile.getParentFile().exists()) {
                toFile.getParentFile().mkdirs();
            }

            try {
                FileOutputStream fOut = new FileOutputStream(toFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                pagerAdapter.getCurrentBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();

                // Makes the new file visible to gallery apps: before KitKat by announcing the
                // whole external storage as mounted, from KitKat on by scanning only the saved
                // file.
                if (!ZHGUtils.hasKitKat()) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else {
                    new MediaScanner(context).scanFile(toFile.getAbsolutePath(), "image/*");
                }

                showToast(R.string.copy_success);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.string_file_copy_failure);
            }
        }
    }

    /**
     * 图片适配器
     */
    private class ImagePageAdapter extends PagerAdapter {

        /**
         * Caches each page's view by position. destroyItem only detaches a view, so a page that
         * comes back into range reuses its PhotoView and does not download its image again.
         */
        private SparseArray<View> views = new SparseArray<View>();
        /**
         * Holds the loaded bitmap of each page, keyed by page position.
         */
        private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

        @Override
        public int getCount() {
            // One page per URL.
            return urlArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LZL.i("position：" + position);
            // position here is the page index, shadowing the activity's field of the same name.
            View view = views.get(position);

            if (view == null) {
                PhotoView photoView = new PhotoView(context);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Loads asynchronously; the listener drives the shared progress bar and stores the
                // bitmap for favourite.
                ImageLoader.getInstance().displayImage(urlArray[position], photoView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        pb_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        pb_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        pb_progress.setVisibility(View.GONE);
                        // Keyed by the page index captured when the view was created, which
                        // matches what getCurrentBitmap looks up. A failed or cancelled load
                        // leaves no entry, so favourite does nothing on that page.
                        bitmaps.put(position, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

                views.put(position, photoView);
                view = photoView;
            }

            ((ViewPager) container).addView(view);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return view;
        }

        /**
         * The view is taken from the cache by position; it is the same view instantiateItem
         * returned as object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private Bitmap getCurrentBitmap() {
            // Null until the page the pager currently shows has finished loading.
            return bitmaps.get(viewPager.getCurrentItem());
        }
    }
}
