/*
 * Shows a horizontally paged image carousel built from URL strings, with a dot indicator and an
 * automatic advance every five seconds. setData fills the inner adapter, which builds one
 * ImageView per position and loads it through Universal Image Loader; the first image to load sets
 * the carousel height, which is zero until then. start schedules a Timer whose task moves
 * currentIndex forward on a background thread and posts the page change to the UI thread. The
 * indicator's page listener writes each selected position back into currentIndex and restarts the
 * timer, and pause stops it.
 */
package com.android.wellchat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CyclePlayerView extends FrameLayout {
	/**
	 * Timer
	 */
	private Timer mTimer;
	/**
	 * 轮播图的指示器
	 */
	private CirclePageIndicator mIndicator;
	/**
	 * ViewPager
	 */
	private ViewPager mPager;
	/**
	 * 每次放图的索引
	 */
	private volatile int currentIndex;
	/**
	 * 适配器
	 */
	private ViewPageAdapter mPageAdapter;
	/**
	 * Must be an Activity if start is used, because the timer task casts it to post page changes
	 * to the UI thread.
	 */
	private Context mContext;
	/**
	 * OnPageChangeListener
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener;
	/**
	 * OnPageClickListener
	 */
	private OnPageClickListener onPageClickListener;
	/**
	 * 锁
	 */
	private Object Lock = new Object();
	/**
	 * 轮播图的根 view
	 */
	private View rootView;

	public CyclePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CyclePlayerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initView();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		// Clears any existing children so the inflated layout is the only child of this frame.
		this.removeAllViews();
		// Inflated without attaching, so it can be added below with explicit match-parent params.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_cycleplayer, this, false);
		mPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		mPageAdapter = new ViewPageAdapter();
		mPager.setAdapter(mPageAdapter);
		addView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Zero size keeps the carousel out of the layout until the first loaded image gives it a
		// real height in onLoadingComplete.
		rootView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The indicator receives the pager's page events through setViewPager and passes them on
		// to this listener.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
				// Lock orders this write with the timer task's increment-and-wrap of currentIndex,
				// which runs on the Timer thread.
				synchronized (Lock) {
					currentIndex = position;
				}
				// Restarting here makes the next automatic advance come a full five seconds after
				// any selection, including a manual swipe.
				start();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}
	/**
	 * @Description 轮播图适配器
	 */
	private class ViewPageAdapter extends PagerAdapter {
		/**
		 * Read by getCount from the timer thread as well as the UI thread.
		 */
		private CopyOnWriteArrayList<String> urlList = new CopyOnWriteArrayList<>();
		/**
		 * Caches one ImageView per position, so a page rebuilt at the same position reuses its
		 * view.
		 */
		private WeakHashMap<Integer, ImageView> imageViewMap = new WeakHashMap<Integer, ImageView>();
		/**
		 * Carousel height in pixels taken from the first loaded image; 0 means it has not been
		 * measured yet.
		 */
		private int maxHeight = 0;

		/**
		 * Replaces every URL and refreshes the pager; urls must be non-null.
		 */
		private synchronized void setData(final List<String> urls) {
			urlList.clear();
			urlList.addAll(urls);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		/**
		 * Images are cached on disk and in memory, stretched to the target size and decoded as
		 * RGB_565.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0, 0)).build();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = imageViewMap.get(position);
			if (imageView == null) {
				imageView = new ImageView(mContext);
				imageView.setBackgroundResource(android.R.color.white);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewMap.put(position, imageView);
			}

			// The URL is loaded again even for a cached view, and resetViewBeforeLoading clears
			// the old image first.
			ImageLoader.getInstance().displayImage(urlList.get(position),
					imageView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// 以第一张加载完成的图片确定轮播图的高度
							if (maxHeight <= 0) {
								int w = loadedImage.getWidth();//图片的宽
								// Example: a 540x300 image on a 1080 px wide screen gives div 2
								// and h = 600.
								float div = Float.valueOf(MeasureUtil.getInstance().getScreenWidth())
										/ Float.valueOf(w);
								// Height is scaled by the same factor as the width, so the image
								// fills the screen width at its own aspect ratio.
								int h = (int) (loadedImage.getHeight() * div);
								// maxHeight is at most 0 here, so any positive h is stored and
								// later loads skip this block.
								if (h > maxHeight) {
									maxHeight = h;
								}

								// A zero height, for example from an image flat enough to round
								// down to 0, hides the whole carousel.
								if (maxHeight == 0) {
									rootView.setVisibility(View.GONE);
								} else {
									// h, which equals maxHeight here, becomes the fixed height for
									// every page.
									rootView.setLayoutParams(new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT, h));
									// Marks the first page as current in the indicator once the
									// carousel has a height.
									mIndicator.onPageSelected(0);
									
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			// position is captured when the item is created, so a click reports the index this
			// view was built for.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPageClickListener != null) {
						onPageClickListener.onClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}
	}
	/**
	 * <p>
	 * 填充数据
	 * </p>
	 * 
	 */
	public void setData(List<String> urls) {
		if (mPageAdapter != null) {
			mPageAdapter.setData(urls);
		}
		// The indicator is shown only when there are at least two images to cycle; the timer is
		// not started here, so call start afterwards.
		if (urls.size() > 1) {
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * 启动轮播图
	 * </p>
	 * 
	 */
	public synchronized void start() {
		// With fewer than two pages, nothing is scheduled.
		if (mPageAdapter.getCount() > 1) {
			// Cancelling before replacing stops repeated start calls from stacking timers.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			// The first advance comes after 5000 ms, then another every 5000 ms.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (Lock) {
						// Example: with 3 pages, index 2 becomes 3 and wraps to 0.
						currentIndex++;
						if (currentIndex >= mPageAdapter.getCount()) {
							currentIndex = 0;
						}
					}
					//更新view也就是界面真正在操作的应该是UI线程
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An animated change whose selection reaches the indicator listener,
							// which stores the index and restarts the timer.
							mPager.setCurrentItem(currentIndex, true);
						}
					});
				}
			}, 5000, 5000);
		}
	}

	/**
	 * pagerViewListener
	 * @param onPageChangeListener
	 */
	public void setViewPageListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}
	/**
	 * @Description 点击监听
	 */
	public interface OnPageClickListener {
		void onClick(int position);
	}

	/**
	 * pageClickListener
	 * @param onPageClickListener
	 */
	public void setOnPageClickListener(
			OnPageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}
	/**
	 * @Description 暂停定时器
	 */
	public void pause() {
		// Cancels the timer; start must be called again to resume.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
