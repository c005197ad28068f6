/*
 * Lets the user pick up to nine items from two paged lists, an album page and a video page, each
 * an AlbumFragment, and hands the chosen items to a controller to submit. findViews builds the
 * pager and the folder chooser, which is either an inline header or an action-bar menu item; both
 * open the same folder popup. The controller reads the selection across the adapter's fragments
 * array. The pages call back through the listener methods to update the count, fill the folder
 * list and report a failed upload. The loading dialog shown in initView stays up until
 * onRefreshFolders supplies the folder data.
 */
package com.braratia.timevalley.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Watson;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.PagerSlidingTabStrip;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.ui.controller.MultiPhotoUploadFragmentController;
import com.braratia.timevalley.ui.fragment.listener.MultiPhotoUploadFragmentListener;
import com.braratia.timevalley.ui.widgets.FolderListPopupWindow;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.MediaScanner;

import java.util.List;

/**
 * Pages call back through MultiPhotoUploadFragmentListener, and the two Watson interfaces receive
 * options-menu creation and item clicks for the action-bar path.
 */
public class MultiPhotoUploadFragment extends TimeValleySuperFragment implements
		MultiPhotoUploadFragmentListener, 
		Watson.OnCreateOptionsMenuListener,
		Watson.OnOptionsItemSelectedListener {

	private LinearLayout ll_head;

	private ViewPager viewPager;
	private TextView tv_chooseall;
	private TextView tv_choosednum;
	private TextView tv_send;
	private PagerSlidingTabStrip tabs;

	private MyPagerAdapter pageAdapter;
	private TextView tv_choosefolder;

	/**
	 * Name of the last folder picked in the popup; while it is null or empty, the action-bar label
	 * falls back to the all-folders string.
	 */
	private String foldername;

	private FolderListPopupWindow folderPopupWindow;

	/**
	 * Index of the visible page (0 album, 1 video), kept by the page listener so that select-all
	 * acts on that page alone.
	 */
	private int currentPosition = 0;

	/**
	 * Folder label placed in the action-bar menu item; it is set only when onCreateOptionsMenu
	 * runs.
	 */
	private TextView actionView;

	public MultiPhotoUploadFragment() {
	}

	@Override
	protected MultiPhotoUploadFragmentController getController() {
		return (MultiPhotoUploadFragmentController) controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_multiphotoupload;
	}

	@Override
	protected void findViews() {
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		viewPager = (ViewPager) mContextView.findViewById(R.id.viewpager);
		tv_chooseall = (TextView) mContextView.findViewById(R.id.tv_chooseall);
		tv_choosednum = (TextView) mContextView.findViewById(R.id.tv_choosednum);
		tv_send = (TextView) mContextView.findViewById(R.id.tv_send);
		tabs = (PagerSlidingTabStrip) mContextView.findViewById(R.id.tabs);
		// buildTabs needs viewPager and tabs to be found first, because it binds the strip to the
		// pager.
		buildTabs();
		
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		try {
			// With no action bar, the folder chooser lives in the inline header. Otherwise the
			// header is hidden and the options menu supplies the chooser. Any exception while
			// building the header also hides it, and tv_choosefolder may then stay null.
			if(!Constants.Has_ActionBar){
				initTitleView();
			}else{
				ll_head.setVisibility(View.GONE);
				setHasOptionsMenu(true);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		
		
		tv_send.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
	}
	
	
	/**
	 * Inflates the themed header into ll_head and makes its left and center views invisible. Only
	 * the right-hand view stays visible, relabelled as the folder chooser with an arrow icon.
	 * Resource ids are looked up by name through Constants.getId.
	 */
	private void initTitleView(){
		int layout = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(layout, ll_head,false);
		ll_head.addView(headViewer,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		int id_right = Constants.getId("id", "tv_tilte_right");
		tv_choosefolder = (TextView) headViewer.findViewById(id_right);
		
		int id_left = Constants.getId("id", "tv_tilte_left");
		View view_left = headViewer.findViewById(id_left);
		view_left.setVisibility(View.INVISIBLE);
		
		int id_center = Constants.getId("id", "tv_title_center");
		View view_center = headViewer.findViewById(id_center);
		view_center.setVisibility(View.INVISIBLE);
		
		tv_choosefolder.setText(R.string.allfolder);
		tv_choosefolder.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
		tv_choosefolder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.image_photo_edit_arrow_selector, 0);
		
		// The title text is applied only when the center view is a TextView.
		if(view_center instanceof TextView){
			int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView)view_center).setText(R.string.upload_photo);
			((TextView)view_center).setTextColor(getResources().getColor(textColor));
		}
		
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity and the folder item toggles the popup. Returning true marks
		// every item as handled.
		if(item.getItemId() == android.R.id.home){
			getActivity().finish();
		}else if(item.getItemId() == R.id.item_fuction1){
			showPopupWindow();
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_actionbar1, menu);
		MenuItem item = menu.findItem(R.id.item_fuction1);
		if(item != null){
			// The label is rebuilt from foldername, so a recreated menu still shows the last
			// folder chosen.
			actionView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_choose_folder, null);
			actionView.setText(TextUtils.isEmpty(foldername) ? getString(R.string.allfolder) : foldername);
			item.setActionView(null);
			item.setActionView(actionView);
			actionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
		}
	}

	/**
	 * Tab sizes are converted from dp and sp to pixels with the current display metrics, so 4dp at
	 * a density of 2.0 gives an 8px indicator. setViewPager comes last, once the adapter and the
	 * styling are in place.
	 */
	private void buildTabs() {
		pageAdapter = new MyPagerAdapter(getChildFragmentManager());

		viewPager.setAdapter(pageAdapter);
		tabs.setTabPaddingLeftRight(0);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColorResource(Constants.getId("color", "timevalley_theme_text_color"));
		tabs.setSelectedTextColorResource(Constants.getId("color", "timevalley_theme_text_color"));
		tabs.setTypeface(null, Typeface.NORMAL);
		tabs.setViewPager(viewPager);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The counter starts at zero against the nine-item limit that setChoosedNum also uses.
		tv_choosednum.setText("0/9");
		tv_choosednum.setTextColor(Color.BLACK);
		folderPopupWindow = new FolderListPopupWindow(context);
		// A click resolves the ImageGroup from the popup's own adapter, applies it to both pages,
		// then closes the popup.
		folderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageGroup imageGroup = (ImageGroup) parent.getAdapter().getItem(position);
				onFolderChoosed(imageGroup);
				folderPopupWindow.dismiss();
			}
		});

		// This dialog stays open until onRefreshFolders dismisses it once the folder data arrives.
		mDialog = new TimeAlbumLoadingDialog(context);
		mDialog.show();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume asks for a rescan of external storage, once for images and once for videos,
		// so files captured elsewhere can show up.
		new MediaScanner(context).scanFile(
				Environment.getExternalStorageDirectory().getAbsolutePath(), "image/*");
		new MediaScanner(context).scanFile(
				Environment.getExternalStorageDirectory().getAbsolutePath(), "video/*");
	}

	@Override
	protected void setListener() {
		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The selection is collected across both pages. More than nine items, or none,
				// shows a toast and returns before any dialog or submit.
				List<ImageBean> imageBeans = getController().getSelectedImageBeans(pageAdapter.fragments);
				if (imageBeans.size() > 9) {
					Toast.makeText(context, R.string.upload_photo_toomuch, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (imageBeans.size() <= 0) {
					Toast.makeText(context, R.string.upload_photo_toomuch, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// onUploadFailed later updates this dialog in place, so it must be a
				// TimeAlbumLoadingDialog.
				mDialog = new TimeAlbumLoadingDialog(context);
				mDialog.show();

				getController().subimt(imageBeans);

			}
		});
		tv_chooseall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the visible page selects all its items, but the count is recomputed across
				// both pages, so it can go past nine and turn red.
				pageAdapter.fragments[currentPosition].chooseAllItem();
				setChoosedNum(getController().getSelectedImageBeans(pageAdapter.fragments).size());
			}
		});
		// Only onPageSelected does anything; it keeps currentPosition in step with the page being
		// shown.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// tv_choosefolder exists only when the inline header was built.
		if(tv_choosefolder != null){
			tv_choosefolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
		}
	}

	
	/**
	 * Toggles the folder popup. It opens only when it holds data, dropping down from the header.
	 * The x offset is the screen width minus dip2px(190) minus 10, and the y offset is minus
	 * dip2px(8). For example, on a 1080px-wide screen where dip2px(190) returns 570, x is 1080 -
	 * 570 - 10 = 500.
	 */
	private void showPopupWindow(){
		// 切换选择文件夹
		if (!folderPopupWindow.isShowing()) {
			if (!folderPopupWindow.isDataEmpty()) {
				folderPopupWindow.showAsDropDown(
						mContextView.findViewById(R.id.ll_head),
						ImageUtil.getScreenWidth(context)
								- MeasureUtil.getInstance().dip2px(190) - 10,
						-MeasureUtil.getInstance().dip2px(8));
			}
		} else {
			folderPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onEvent(BaseEvent event) {
	}

	/**
	 * Pages are fixed: index 0 is album and 1 is video. The fragments are created once with the
	 * adapter, and instantiateItem swaps in any instance the fragment manager restores. Selection
	 * is read through this fragments array.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles come from the application context. Their count sets getCount to two, which fixes
		 * the number of pages.
		 */
		private Context mContext = LZApplication.getAppContext();
		private final String[] titles = { mContext.getString(R.string.album),
				mContext.getString(R.string.video) };
		/**
		 * Each page gets its index and this fragment as its listener; the controller reads
		 * selection straight from this array.
		 */
		private final AlbumFragment[] fragments = { new AlbumFragment(0, MultiPhotoUploadFragment.this),
				new AlbumFragment(1, MultiPhotoUploadFragment.this) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public AlbumFragment getItem(int position) {
			return fragments[position];
		}

		/**
		 * After a restore, the fragment manager can hand back existing fragments without calling
		 * getItem. Writing them into the array keeps it pointing at the live pages.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AlbumFragment fragment = (AlbumFragment) super.instantiateItem(container, position);
			fragments[position] = fragment;
			return fragment;
		}

	}

	@Override
	public void onImageChoosed(ImageBean imageBean) {
		// Any change on either page triggers a full recount across both pages.
		setChoosedNum(getController().getSelectedImageBeans(pageAdapter.fragments).size());
	}

	@Override
	public void onRefreshFolders() {
		// The controller fills the popup from the pages' folder data; after that, the initial
		// loading dialog is closed.
		getController().setPopWindowData(pageAdapter.fragments, folderPopupWindow);
		dismissDialog();
	}

	@Override
	public void onFolderChoosed(ImageGroup imageGroup) {
		// The label goes to the inline header when it exists and otherwise to the action-bar view.
		foldername = imageGroup.getDirName();
		if(tv_choosefolder != null){
			tv_choosefolder.setText(imageGroup.getDirName());
		}else{
			actionView.setText(foldername);
		}
		// The counter is reset to zero and both pages receive the same folder.
		setChoosedNum(0);
		pageAdapter.getItem(0).onFolderChoosed(imageGroup);
		pageAdapter.getItem(1).onFolderChoosed(imageGroup);
	}

	@Override
	public void onUploadFailed() {
		// The failure text and icon apply only when the current dialog is a loading dialog. The
		// dialog is dismissed two seconds later either way.
		if(mDialog instanceof TimeAlbumLoadingDialog){
			((TimeAlbumLoadingDialog) mDialog).setText(R.string.diary_send_fail);
			((TimeAlbumLoadingDialog) mDialog).setProgress(R.drawable.btn_delete_normal, false);
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 2000);
	}

	/**
	 * Writes "n/9", shown in red when n is above nine; for example, 10 gives "10/9" in red.
	 */
	private void setChoosedNum(int selectedNum) {
		tv_choosednum.setText(new StringBuilder().append(selectedNum).append("/9").toString());
		if (selectedNum > 9) {
			tv_choosednum.setTextColor(Color.RED);
		} else {
			tv_choosednum.setTextColor(Color.BLACK);
		}
	}
	
}
