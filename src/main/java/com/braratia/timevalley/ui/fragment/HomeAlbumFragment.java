/*
 * Shows a pull-to-refresh list of memory events under a profile header, with a three-button arc
 * menu that opens the diary, camera and multi-photo upload screens. The overridden hooks
 * findViews, initView and setListener wire the views. The controller returned by getController
 * fetches user info and events and reports back through the HomeAlbumFragmentListener callbacks,
 * which fill the shared homeAlbumAdapter. Pulling down runs a history sync only on every third
 * pull, and pulling up or reaching the last row loads more, using the adapter's current count as
 * the offset. MemoryEventHandlerEvent objects passed to onEvent add, remove or replace single
 * rows.
 */
package com.braratia.timevalley.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.CircleImageView;
import com.capricorn.arcmenu.ArcMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.UserInfoModelDao;
import com.braratia.timevalley.db.dao.impl.UserInfoModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UserInfoModel;
import com.braratia.timevalley.event.MemoryEventHandlerEvent;
import com.braratia.timevalley.service.upload.UploadResultBroadcastReceiver;
import com.braratia.timevalley.ui.activity.MultiPhotoUploadActivity;
import com.braratia.timevalley.ui.activity.TakePhotoUploadActivity;
import com.braratia.timevalley.ui.activity.TimeAlbumInfoActivity;
import com.braratia.timevalley.ui.activity.WriteDiaryActivity;
import com.braratia.timevalley.ui.adapter.HomeAlbumAdapter;
import com.braratia.timevalley.ui.controller.HomeAlbumFragmentController;
import com.braratia.timevalley.ui.fragment.listener.HomeAlbumFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.StringUtils;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 朋友圈fragment  (homealbum 包)
 * 
 */
@SuppressLint("NewApi")
public class HomeAlbumFragment extends TimeValleySuperFragment implements
		HomeAlbumFragmentListener,Watson.OnOptionsItemSelectedListener{

	/**
	 * Pull-to-refresh wrapper; the actual ListView, which takes header, footer and item clicks, is
	 * reached through getRefreshableView().
	 */
	private PullToRefreshListView lv_memorys;
	/**
	 * Floating menu; several listeners collapse it whenever it is expanded and the list is touched
	 * or flung.
	 */
	private ArcMenu arc_menu;
	
	/**
	 * Profile header row; it stays null until initHeaderView runs, which is why onInitUserInfo
	 * guards against a NullPointerException.
	 */
	private View headView;
	/**
	 * Holds the event list shown by lv_memorys; its getCount() is passed as the load-more offset,
	 * and its indices sit two below list positions.
	 */
	private HomeAlbumAdapter homeAlbumAdapter;
	
	/**
	 * Created once in onCreate and unregistered in onDestroy; a non-null value means registration
	 * was attempted.
	 */
	private UploadResultBroadcastReceiver uploadResultBroadcastReceiver;

	@Override
	protected void findViews() {//绑定view
		// Both views come from the inflated layout root mContextView, so layoutId must point to a
		// layout containing these ids.
		arc_menu = (ArcMenu) mContextView.findViewById(R.id.arc_menu);
		lv_memorys = (PullToRefreshListView) mContextView
				.findViewById(R.id.lv_memorys);
	}

	/**
	 * Container for the custom title bar; it is hidden when an action bar is used or when building
	 * the title fails.
	 */
	private LinearLayout ll_head;
	
	@Override
	protected void initView(Bundle savedInstanceState) {//开始初始化view的控件
		// The arc menu and the list must be set up before setListener attaches listeners, because
		// those listeners dereference arc_menu and homeAlbumAdapter.
		initArcMenu(arc_menu);
		initListView();
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		
		// Any exception while building the custom title only hides the header, so a missing named
		// resource cannot stop the fragment from showing.
		try{
			if(!Constants.Has_ActionBar){initTitleView();}
			else {
				ll_head.setVisibility(View.GONE);
				// With an action bar, the home icon is handled in onOptionsItemSelected instead of
				// the custom back button.
				setHasOptionsMenu(true);
			}
		}catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	
	@Override
	protected int layoutId() {//加载相应的布局
		return R.layout.fragment_homealbum;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets the SDK singleton each time the fragment is created, before any controller call
		// reads its data configuration.
		super.onCreate(savedInstanceState);
		
		//SDK重置
		TimeValleySDK.getInstance().reset();
		
		// The null check keeps a single receiver per fragment instance; IllegalArgumentException
		// from registration is only logged.
		if(uploadResultBroadcastReceiver == null) {
			uploadResultBroadcastReceiver = new UploadResultBroadcastReceiver();
			try{
				getActivity().registerReceiver(uploadResultBroadcastReceiver,
						new IntentFilter(UploadResultBroadcastReceiver.ACTION_RESULT));
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true, but only the home icon has an
		// effect: it closes the hosting activity.
		if (item.getItemId() == android.R.id.home) { // actionbar返回应用程序图标点击事件
			getActivity().finish();
		}
		return true;
	}
	
	
	private void initTitleView() {
		// Layout and view ids are looked up by name through Constants.getId instead of R fields,
		// so these resource names must exist in the packaged resources.
		int id = Constants.getId("layout",
				"timealbum_view_header_nofuction_layout");
		final ViewGroup headViewer = (ViewGroup) LayoutInflater.from(
				getActivity()).inflate(id, ll_head, false);

		// The inflated title fills ll_head; it was inflated with ll_head as parent but without
		// attaching, so that these layout params apply.
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		int id_left = Constants.getId("id", "tv_tilte_left");
		View view_left = headViewer.findViewById(id_left);
		int id_right = Constants.getId("id", "tv_tilte_right");
		// The right-hand title item is kept in the layout but made invisible, so it still takes up
		// its space.
		headViewer.findViewById(id_right).setVisibility(View.INVISIBLE);//隐藏右图标
		int id_center = Constants.getId("id", "tv_title_center");
		View view_center = headViewer.findViewById(id_center);

		// 返回按钮默认处理事件
		view_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Text and colour are set only when the left and center views are TextViews, so a layout
		// that uses other view types keeps its own content.
		if (view_left instanceof TextView) {
			int textColor = Constants.getId("color",
					"timevalley_theme_head_side_text_color");
			((TextView) view_left).setText(R.string.back);
			((TextView) view_left).setTextColor(getResources().getColor(
					textColor));
		}

		if (view_center instanceof TextView) {
			int textColor = Constants.getId("color",
					"timevalley_theme_head_center_text_color");
			((TextView) view_center).setText(R.string.time_album);
			((TextView) view_center).setTextColor(getResources().getColor(
					textColor));
		}

		int bgColor = Constants.getId("drawable",
				"view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// which is logged and ignored.
		if(uploadResultBroadcastReceiver != null) {
			try{
				getActivity().unregisterReceiver(uploadResultBroadcastReceiver);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Collapses a menu left expanded when the fragment returns to the foreground, so it does
		// not open over the list.
		if (arc_menu != null && arc_menu.getArcLayout().isExpanded()) {
			arc_menu.startHintViewAnimation();
			arc_menu.getArcLayout().switchState(false);
		}
	}


	private void initArcMenu(ArcMenu menu) {
		// Each menu button is 60dp, converted to pixels for the current screen density.
		menu.getArcLayout().setChildSize(
				MeasureUtil.getInstance().dip2px(60));
		int[] itemDrawables = new int[] { R.drawable.post_diary,
				R.drawable.post_camera, R.drawable.post_photos };
		// The array order sets the click mapping below: index 0 opens the diary editor, 1 the
		// camera upload screen, 2 the multi-photo upload screen.
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(context);
			item.setImageResource(itemDrawables[i]);
			// Items start invisible; the arc menu is expected to show them when it expands.
			item.setVisibility(View.INVISIBLE); // 隐藏菜单

			// A final copy of the loop index is captured, so each listener keeps its own position
			// and not the final value of i.
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 处理菜单点击事件
					Intent intent = null;
					switch (position) {
					case 0:
						intent = new Intent(context, WriteDiaryActivity.class);//写日记按钮
						
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(context, TakePhotoUploadActivity.class);//拍照按钮
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(context, MultiPhotoUploadActivity.class);//相册按钮									
						
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	// 初始化List View
	@SuppressWarnings("rawtypes")
	private void initListView() {
		initHeaderView();// 设置ListView Header的View
		initFooterView();// 设置ListView Footer的View

		// The adapter gets the inner ListView rather than the wrapper.
		homeAlbumAdapter = new HomeAlbumAdapter(lv_memorys.getRefreshableView());
		lv_memorys.setAdapter(homeAlbumAdapter);

		// 不显示刷新指示器
		lv_memorys.setShowIndicator(false);
		// 隐藏 文字
		lv_memorys.getLoadingLayoutProxy(false, true).setPullLabel("");
		// Blanks the pull, refreshing and release labels of the bottom loading layout only (first
		// argument false, second true), so the pull-up footer shows no text.
		lv_memorys.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
		lv_memorys.getLoadingLayoutProxy(false, true).setReleaseLabel("");

		// 获取自己的信息
		getController().getUserInfoFromHttp();
		// Both requests are asynchronous; their results arrive later through onInitUserInfo and
		// onInitMemoryEvents.
		getController().initMemoryEvents();

		try {
			// 通过反射替换快速滚动条的图片
			Field field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object os = field.get(lv_memorys.getRefreshableView());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// sdk版本大于等于19
				field = field.getType().getDeclaredField("mThumbImage");
				field.setAccessible(true);
				ImageView mThumbImage = (ImageView) field.get(os);
				mThumbImage.setImageResource(R.drawable.btn_scroll_bar);
			} else {// sdk版本小于19
				field = field.getType().getDeclaredField("mThumbDrawable");
				field.setAccessible(true);
				Drawable drawable = (Drawable) field.get(os);
				drawable = getResources().getDrawable(R.drawable.btn_scroll_bar);
				field.set(os, drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化Header View
	 * 
	 */
	private void initHeaderView() {
		// Inflated with no parent, so the list item layout params are applied by addHeaderView.
		headView = LayoutInflater.from(context).inflate(
				R.layout.item_homealbum_info, null);
		// A clickable header takes its own clicks; item clicks at header positions are also
		// filtered out in onItemClick.
		headView.setClickable(true);
		// 绑定信息数据
		bindInfoData(headView);
		lv_memorys.getRefreshableView().addHeaderView(headView);
	}

	/**
	 * 初始化Footer View
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void initFooterView() {
		// An empty 58dp spacer is added below the last row. Its position, data size plus 2, is
		// excluded in onItemClick.
		View convertView = new View(context);
		convertView.setBackgroundResource(0);
		convertView.setClickable(true);
		convertView.setLayoutParams(new AbsListView.LayoutParams(//设置脚布定义布局参数
				AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.getInstance()
						.dip2px(58)));
		lv_memorys.getRefreshableView().addFooterView(convertView);
	}

	/**
	 * 绑定信息数据
	 * 
	 * @param convertView
	 */
	private void bindInfoData(View convertView) {

		ImageView iv_setting = (ImageView) convertView
				.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimeAlbumInfoActivity.class);
				startActivity(intent);
			}
		});

		CircleImageView iv_avatar = (CircleImageView) convertView

		.findViewById(R.id.iv_avatar);

		iv_avatar.setBorderWidth(2);

		iv_avatar.setBorderColor(context.getResources().getColor(R.color.gray));

		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

		// Looks up the cached profile in the local database by owner jid, using the name part of
		// the configured jid. With no row, the avatar and name keep their earlier content;
		// onInitUserInfo calls this again once the profile has been fetched.
		UserInfoModel userInfoModel = UserInfoModelDaoImpl.query(
				new Property[] { UserInfoModelDao.Properties.Ownerjid },
				new String[] { StringUtils.parseName(TimeValleySDK
						.getInstance().getDataConfiguration().getJid()) });

		if (userInfoModel != null) {// 获取到用户信息

			ImageLoader.getInstance().displayImage(
					userInfoModel.getAvatarurl(), iv_avatar);//获取头像
			tv_name.setText(userInfoModel.getNickname());//获取用户名字
		}
	}

	@Override
	protected void setListener() {
		lv_memorys
				.setOnTouchListener(new View.OnTouchListener() {// 处理右下角切出一个按钮事件
					public boolean onTouch(View source, MotionEvent motionEvent) {
						// While the arc menu is open, the touch is consumed only to collapse the
						// menu, so the list does not scroll. Otherwise it is handed straight to
						// the list's own onTouchEvent and that result is returned.
						boolean flag = true;// 默认拦截事件
						if (arc_menu.getArcLayout().isExpanded()) {//右下角按钮处于展开状态
							arc_menu.startHintViewAnimation();
							arc_menu.getArcLayout().switchState(true);
						} else {
							flag = source.onTouchEvent(motionEvent);
						}
						return flag;
					}
				});

		// 下拉刷新，上拉加载更多
		lv_memorys
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					
					// Pull counter shared by every pull-down on this listener; it is not reset
					// when the fragment view is rebuilt within the same listener.
					private int index = 0;

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {//下拉刷新
						index ++;
						// Only every third pull runs a full sync. Pulls 1 and 2 raise index to 1
						// and 2 and just end the spinner after 300 ms; pull 3 raises it to 3,
						// resets it to 0, shows a blocking dialog and starts the sync. The spinner
						// is ended at once because the dialog now shows progress.
						if(index > 2) {
							index = 0;
							showTimeAlbumLoadinDialog();
							lv_memorys.onRefreshComplete();
							getController().syncMemoryEventModelHistory();
						} else {
							// 不同步，只结束刷新
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_memorys.onRefreshComplete();
								}
							}, 300);
						}
						
						// 清空最后刷新时间的标签
						lv_memorys.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {//上拉加载更多
						// The adapter count is the offset of the next page; results come back
						// through onLoadMoreMemoryEvents.
						getController().loadMoreMemoryEvents(homeAlbumAdapter.getCount());
					}
				});

		// 条目点击
		lv_memorys
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List position 0 and 1 come before the first data row, and data size plus
						// 2 is the footer. With 5 events the rows are positions 2 to 6, the footer
						// is 7, and position 4 maps to adapter item 2.
						if (position == 0 || position == 1
								|| position == homeAlbumAdapter.getData()
										.size() + 2) {//非法性校验
							return;
						}
						MemoryEventModel memoryEventModel = (MemoryEventModel) homeAlbumAdapter
								.getItem(position - 2);//获取当前item视图的数据模型对象						
						
						//跳转至事件详情页面
						getController().turnToEventDetailActivity(memoryEventModel);
					}
				});

		// 上拉加载更多
		lv_memorys.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads more only when the very last list row, the footer included, is visible.
				if (((ListView) lv_memorys.getRefreshableView())
						.getLastVisiblePosition() == ((ListView) lv_memorys
						.getRefreshableView()).getCount() - 1) {
					// 最后一条可见
					getController().loadMoreMemoryEvents(homeAlbumAdapter.getCount());
				}
			}
		});

		// 快速滚动时收回菜单
		lv_memorys.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling collapses an open arc menu; slower scrolls leave it as it is.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (arc_menu.getArcLayout().isExpanded()) {
						arc_menu.startHintViewAnimation();
						arc_menu.getArcLayout().switchState(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The root view consumes every touch that reaches it, so touches on empty areas do not
		// travel further up the view hierarchy.
		mContextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 事件拦截
				return true;
			}
		});
	}
	
	private void showTimeAlbumLoadinDialog(){
		TimeAlbumLoadingDialog albumLoadingDialog = new TimeAlbumLoadingDialog(context);
		// The dialog can be closed neither by back nor by an outside tap; it is kept in mDialog so
		// that dismissDialog in onSyncHistoryCompleted can close it.
		albumLoadingDialog.setCancelable(false);
		albumLoadingDialog.setCanceledOnTouchOutside(false);
		albumLoadingDialog.show();
		albumLoadingDialog.setText(R.string.loading);
		
		mDialog = albumLoadingDialog;
	}

	@Override
	protected HomeAlbumFragmentController getController() {
		// Casts the inherited controller field; it must be a HomeAlbumFragmentController or this
		// throws ClassCastException.
		return (HomeAlbumFragmentController) controller;
	}

	@Override
	public void onEvent(BaseEvent baseEvent) {
		if (baseEvent instanceof MemoryEventHandlerEvent) {
			MemoryEventHandlerEvent memoryEventHandlerEvent = (MemoryEventHandlerEvent) baseEvent;
			// Codes 0, 1 and 2 add, delete and update one event; each is applied only on success
			// with a non-null model, and other codes are ignored.
			switch (memoryEventHandlerEvent.eventCode) {
				case 1://删除事件日记
					if(memoryEventHandlerEvent.isSuccess() && memoryEventHandlerEvent.getMemoryEventModel() != null) {
						homeAlbumAdapter.removeItem(memoryEventHandlerEvent.getMemoryEventModel());
					}
					
					break;
				case 2://更新事件日记
				
					if(memoryEventHandlerEvent.isSuccess() && memoryEventHandlerEvent.getMemoryEventModel() != null) {
						// indexOf relies on MemoryEventModel equality to find the row to replace;
						// when no match is found (-1) nothing changes.
						int index = homeAlbumAdapter.getData().indexOf(memoryEventHandlerEvent.getMemoryEventModel());//更新
						if(index >= 0) {
							homeAlbumAdapter.setItem(index, memoryEventHandlerEvent.getMemoryEventModel());
						}
					}
					
					break;
				case 0: //新增事件日记，插入到最前面
					
					if(memoryEventHandlerEvent.isSuccess() &&  memoryEventHandlerEvent.getMemoryEventModel() != null) {
						// New events go to index 0, so they appear first under the header.
						homeAlbumAdapter.addItem(0,memoryEventHandlerEvent.getMemoryEventModel());
					}
					
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onInitUserInfo() {//初始化用户信息
		try {
			// headView may still be null if the user info arrives before initHeaderView has run.
			bindInfoData(headView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInitMemoryEvents(List<MemoryEventModel> memoryEventModels) {//初始化获取到时间日记
		if(memoryEventModels == null || memoryEventModels.isEmpty()) {
			// An empty or null result still sets a new empty list, so previously shown events are
			// cleared.
			homeAlbumAdapter.setData(new ArrayList<MemoryEventModel>(1));
		} else {
			homeAlbumAdapter.setData(memoryEventModels);
		}
	}

	@Override
	public void onLoadMoreMemoryEvents(List<MemoryEventModel> memoryEventModels) {
		if(memoryEventModels !=null && !memoryEventModels.isEmpty()) {//处理加载更多事件
			homeAlbumAdapter.addAll(memoryEventModels);
		}
		// Called even when nothing new came back, so the pull-up spinner always stops.
		lv_memorys.onRefreshComplete();
	}

	@Override
	public void onSyncHistoryCompleted(boolean flag) {
		lv_memorys.onRefreshComplete();
		
		try{
			// Reloads the events after a sync; the finally block dismisses the loading dialog even
			// if the reload throws.
			getController().initMemoryEvents();
		}finally{
			dismissDialog();
		}
	}

}
