/*
 * Shows a swipeable gallery of images from a remote URL list and a local URL list, which arrive
 * with a starting page index as intent extras built by createIntent. findViews finds the pager and
 * the header container, then builds the header from a layout name and view id names looked up as
 * strings in the package VoteSDK reports. If any step of that throws, the header is hidden
 * instead. initView fills both URL lists from the intent on a fresh launch, or from the saved
 * bundle after recreation, and initData binds them to the pager adapter. The current page index is
 * shared state: the page-change listener updates it, onSaveInstanceState stores it, and the header
 * title shows it as a one-based position over the adapter's page count.
 */
package com.braratia.votesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.ui.BaseController;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.ui.adapter.ImageGalleryPageAdapger;
import com.braratia.votesdk.utils.ZHGUtils;

import java.util.ArrayList;

/**
 * @Description: 图片预览页面<br>
 * 		照片URL信息必须以是数组列表的形式传过来
 */
public class ImageGalleryActivity extends VoteSuperActivity{
	/**标志当前的页面索引*/
	private static final String PAGEINDEX = "PAGEINDEX";
	/**服务器下载图片的url集合*/
	private static final String REMOTE_URLS = "remoteUrls";
	/**本地下载图片的url集合*/
	private static final String LOCAL_URLS = "localUrls";
	/**当前页码*/
	private int currentPageIndex;
	/**网络图片URL集合*/
	private ArrayList<String> remoteUrls = new ArrayList<String>();
	/**本地图片URL集合*/
	private ArrayList<String> localUrls = new ArrayList<String>();
	/**viewpager的适配器*/
	private ImageGalleryPageAdapger imageGalleryPageAdapger;
	
	/**
	 * Pager that gets its pages from imageGalleryPageAdapger. It is assigned in findViews and then
	 * used by initData and setListener, so findViews must run before both.
	 */
	private ViewPager vp_thumbs;
	
	/**
	 * Holds the header that is inflated at runtime, and is hidden when building that header fails.
	 */
	private LinearLayout ll_head;
	/**
	 * Title label that shows the "n/total" position. It stays null when the header's center view
	 * is missing or is not a TextView, so every write to it first checks for null.
	 */
	private TextView tv_center;
	@Override
	protected int layoutId() {
		return R.layout.activity_image_gallery;
	}

	@Override
	protected void findViews() {
		Log.e("123","===>>>findViews");
		vp_thumbs = (ViewPager) findViewById(R.id.vp_thumbs);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		// Any exception while building the header, such as a resource name that resolves to id 0
		// or a view that is not found, is caught here so the gallery still opens without a header.
		try {
			initHeadView();
		} catch (Exception e) {
			e.printStackTrace();
			ll_head.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化头部视图
	 */
	private void initHeadView() {
		Log.e("123","===>>>initHeadView");
		
		// getIdentifier returns 0 when no layout with this name exists in that package, and
		// inflating id 0 throws into the catch in findViews.
		int id = getResources().getIdentifier(
				Constants.header_container, "layout",
				VoteSDK.getInstance().getPackageName());

		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(this).inflate(
				id, null, false);
		
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The left, right and center views are found by id names from Constants. A name that is
		// not found gives a null view, so the setOnClickListener calls below throw and the header
		// is hidden.
		int id_left = getResources().getIdentifier(Constants.head_left_btn,
				"id", VoteSDK.getInstance().getPackageName());
		View view_left = headViewer.findViewById(id_left);

		int id_right = getResources().getIdentifier(Constants.head_right_btn,
				"id", VoteSDK.getInstance().getPackageName());
		View view_right = headViewer.findViewById(id_right);
		
		int id_center = getResources().getIdentifier(Constants.head_center_tv,
				"id", VoteSDK.getInstance().getPackageName());
		View view_center = headViewer.findViewById(id_center);
		
		// The left view closes the gallery.
		view_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		view_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ZHGUtils.isFastDoubleClick()) {
				}
			}
		});

		// Text and colour are applied only when the view is a TextView; a view of another type
		// still gets its click listener.
		if (view_left instanceof TextView) {
			int textColor = getResources().getIdentifier(
					Constants.head_title_text_color, "color",
					VoteSDK.getInstance().getPackageName());
			((TextView) view_left).setText(R.string.back);
			((TextView) view_left)
					.setTextColor(getResources().getColor(textColor));
		}

		if (view_right instanceof TextView) {
			int textColor = getResources().getIdentifier(
					Constants.head_title_text_color, "color",
					VoteSDK.getInstance().getPackageName());
			((TextView) view_right).setTextColor(getResources().getColor(
					textColor));
			// INVISIBLE keeps the right view's space in the layout, so the title stays where it
			// is.
			view_right.setVisibility(View.INVISIBLE);
		}
		
		if (view_center instanceof TextView) {
			int textColor = getResources().getIdentifier(
					Constants.head_title_center_text_color, "color",
					VoteSDK.getInstance().getPackageName());
			((TextView) view_center).setTextColor(getResources().getColor(
					textColor));
			
			// Kept so that initData and the page listener can write the position text.
			tv_center = (TextView) view_center;
		}
		
		// setBackgroundResource takes a resource id, so the named colour resource is applied
		// directly without resolving it to a colour value first.
		int bgColor = getResources().getIdentifier(
				Constants.head_title_center_bg_color, "color",
				VoteSDK.getInstance().getPackageName());
		//设置背景颜色
		ll_head.setBackgroundResource(bgColor);
	
	}
	/**
	 * No controller is supplied for this screen.
	 */
	protected BaseController<?> getController() {
		return null;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Log.e("123","===>>>initView");
		// The lists are cleared first so that a repeated call does not append the same URLs a
		// second time.
		remoteUrls.clear();
		localUrls.clear();
		// A null bundle means a fresh launch, so state is read from the createIntent extras. Both
		// URL extras must be present, because addAll throws on a null list.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			currentPageIndex = intent.getIntExtra(PAGEINDEX, 0);
			remoteUrls.addAll(intent.getStringArrayListExtra(REMOTE_URLS));
			localUrls.addAll(intent.getStringArrayListExtra(LOCAL_URLS));
			Log.e("123","===>>>remoteUrls02"+intent.getStringArrayListExtra(REMOTE_URLS).toString());
		} else {
			// After recreation, the index and lists come from onSaveInstanceState, so the page the
			// user had swiped to is kept.
			currentPageIndex = savedInstanceState.getInt(PAGEINDEX);
			remoteUrls.addAll(savedInstanceState
					.getStringArrayList(REMOTE_URLS));
			localUrls.addAll(savedInstanceState.getStringArrayList(LOCAL_URLS));
		}
		initData();
	}

	private void initData() {
		Log.e("123","===>>>initData");
		imageGalleryPageAdapger = new ImageGalleryPageAdapger(
				getSupportFragmentManager(), remoteUrls, localUrls);
		vp_thumbs.setAdapter(imageGalleryPageAdapger);
		// The current item is set after setAdapter because the pager has no pages to move to until
		// it has an adapter.
		vp_thumbs.setCurrentItem(currentPageIndex);
		// Example: with 5 images and index 2, the third page is shown and the title reads 3/5.
		if (tv_center != null)
			tv_center.setText((currentPageIndex + 1) + "/" + imageGalleryPageAdapger.getCount());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the index and both lists under the same keys that initView reads back.
		outState.putInt(PAGEINDEX, currentPageIndex);
		outState.putStringArrayList(REMOTE_URLS, remoteUrls);
		outState.putStringArrayList(LOCAL_URLS, localUrls);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putInt(PAGEINDEX, currentPageIndex);
	}

	@Override
	protected void setListener() {
		vp_thumbs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeping the index current here is what lets onSaveInstanceState store the
				// visible page. For example, swiping to position 0 of 4 images shows 1/4.
				currentPageIndex = position ;
				if (tv_center != null)
					tv_center.setText((currentPageIndex + 1) + "/" + imageGalleryPageAdapger.getCount());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
	}
	
	/**
	 * The index is zero-based. Both lists are stored under the keys that initView reads.
	 */
	public static Intent createIntent(Context mContext,ArrayList<String> remoteUrls,ArrayList<String> localUrls,int currentPageIndex){
		Intent intent = new Intent(mContext , ImageGalleryActivity.class);
		intent.putExtra(PAGEINDEX, currentPageIndex);
		intent.putStringArrayListExtra(LOCAL_URLS, localUrls);
		intent.putStringArrayListExtra(REMOTE_URLS, remoteUrls);
		return intent;
	}
}
