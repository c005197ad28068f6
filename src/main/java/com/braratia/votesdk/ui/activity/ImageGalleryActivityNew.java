/*
 * Shows a swipeable gallery of images from a remote URL list and a local URL list, passed through
 * createIntent together with a starting page index and the layout resource id of the header to
 * show. findViews inflates that header into its container and styles its back, right and title
 * views, which it finds by id names looked up in the package VoteSDK reports. If any of that
 * throws, the container is hidden. initView loads the lists and the index from the intent on first
 * launch or from the saved bundle after recreation, and initData then binds them to the pager
 * adapter. The current index is shared by the page listener, the title text and
 * onSaveInstanceState.
 */
package com.braratia.votesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
public class ImageGalleryActivityNew extends VoteSuperActivity{
	/**标志当前的页面索引*/
	private static final String PAGEINDEX = "PAGEINDEX";
	/**服务器下载图片的url集合*/
	private static final String REMOTE_URLS = "remoteUrls";
	/**本地下载图片的url集合*/
	private static final String LOCAL_URLS = "localUrls";
	
	/**
	 * Intent key for the header layout resource id supplied by the caller of createIntent.
	 */
	private static final String RESOURCEID = "RESOURCEID";
	/**当前页码*/
	private int currentPageIndex;
	/**网络图片URL集合*/
	private ArrayList<String> remoteUrls = new ArrayList<String>();
	/**本地图片URL集合*/
	private ArrayList<String> localUrls = new ArrayList<String>();
	/**viewpager的适配器*/
	private ImageGalleryPageAdapger imageGalleryPageAdapger;
	/** viewpage*/
	private ViewPager vp_thumbs;
	/**标题栏*/
	private LinearLayout ll_head;
	/**中间view*/
	private TextView tv_center;
	
	@Override
	protected int layoutId() {
		return R.layout.activity_image_gallery;
	}

	@Override
	protected void findViews() {
		vp_thumbs = (ViewPager) findViewById(R.id.vp_thumbs);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		// Any failure while building the header, including a missing RESOURCEID extra, is caught
		// here so the gallery still works with the header hidden.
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
		
		// Defaults to 0 when the extra is absent. Inflating id 0 throws, and that exception ends
		// up in the catch in findViews.
		int id = getIntent().getIntExtra(RESOURCEID, 0);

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
			// INVISIBLE keeps the right view's space in the layout, so the title stays in place.
			view_right.setVisibility(View.INVISIBLE);
		}
		
		if (view_center instanceof TextView) {
			int textColor = getResources().getIdentifier(
					Constants.head_title_center_text_color, "color",
					VoteSDK.getInstance().getPackageName());
			((TextView) view_center).setTextColor(getResources().getColor(
					textColor));
			
			// Kept so that initData and the page listener can write the "n/total" position; it
			// stays null if the center view is not a TextView.
			tv_center = (TextView) view_center;
		}
		
		// setBackgroundResource takes a resource id, so the named colour resource is applied
		// directly.
		int bgColor = getResources().getIdentifier(
				Constants.head_title_center_bg_color, "color",
				VoteSDK.getInstance().getPackageName());
		//设置背景颜色
		ll_head.setBackgroundResource(bgColor);
	
	}
	protected BaseController<?> getController() {
		return null;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		remoteUrls.clear();
		localUrls.clear();
		// A null bundle means a fresh launch, so state is read from the createIntent extras. Both
		// URL extras must be present, because addAll throws on a null list.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			currentPageIndex = intent.getIntExtra(PAGEINDEX, 0);
			remoteUrls.addAll(intent.getStringArrayListExtra(REMOTE_URLS));
			localUrls.addAll(intent.getStringArrayListExtra(LOCAL_URLS));
		} else {
			// After recreation, the index and lists come from onSaveInstanceState, so the page the
			// user had reached is kept.
			currentPageIndex = savedInstanceState.getInt(PAGEINDEX);
			remoteUrls.addAll(savedInstanceState
					.getStringArrayList(REMOTE_URLS));
			localUrls.addAll(savedInstanceState.getStringArrayList(LOCAL_URLS));
		}
		// The pager is assigned here, so initData does not depend on findViews having set it.
		vp_thumbs = (ViewPager) findViewById(R.id.vp_thumbs);
		initData();
	}

	private void initData() {
		imageGalleryPageAdapger = new ImageGalleryPageAdapger(
				getSupportFragmentManager(), remoteUrls, localUrls);
		vp_thumbs.setAdapter(imageGalleryPageAdapger);
		// The current item is set after setAdapter because the pager has no pages to move to until
		// it has an adapter. Example: with 4 images and index 1, the second page is shown and the
		// title reads 2/4.
		vp_thumbs.setCurrentItem(currentPageIndex);
		if (tv_center != null) {
			tv_center.setText((currentPageIndex + 1) + "/" + imageGalleryPageAdapger.getCount());
		}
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
				// Keeping the index current here is what lets onSaveInstanceState store the page
				// that is on screen.
				currentPageIndex = position ;
				if (tv_center != null) {
					tv_center.setText((currentPageIndex + 1) + "/" + imageGalleryPageAdapger.getCount());
				}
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
	 * resourceId must be a layout resource id, because initHeadView inflates it as the header.
	 * currentPageIndex is zero-based.
	 */
	public static Intent createIntent(Context mContext,ArrayList<String> remoteUrls,ArrayList<String> localUrls,int currentPageIndex,int resourceId){
		Intent intent = new Intent(mContext , ImageGalleryActivityNew.class);
		intent.putExtra(PAGEINDEX, currentPageIndex);
		intent.putExtra(RESOURCEID, resourceId);//这个是标题栏的id
		intent.putStringArrayListExtra(LOCAL_URLS, localUrls);
		intent.putStringArrayListExtra(REMOTE_URLS, remoteUrls);
		return intent;
	}
}
