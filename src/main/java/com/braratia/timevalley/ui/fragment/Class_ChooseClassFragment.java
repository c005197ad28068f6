/*
 * Lists the user's classes in a pull-to-refresh list and opens the class album for the tapped
 * class. Creation resets the TimeValleySDK instance, initView asks the controller for the class
 * list once, and each pull-down asks again. The controller reports back through
 * onGetClassListStart, onGetClassListSuccess and onGetClassListFinished, which drive the refresh
 * indicator and the adapter data. A custom title bar is built only when Constants.Has_ActionBar is
 * false, and both its left button and the action bar home item finish the activity.
 */
package com.braratia.timevalley.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.ClassInfoJsonData;
import com.braratia.timevalley.ui.adapter.ClassListAdapter;
import com.braratia.timevalley.ui.controller.Class_ChooseClassFragmentController;
import com.braratia.timevalley.ui.fragment.listener.Class_ChooseClassFragmentListener;

import java.util.List;

/**活动相册界面选择班级**/
public class Class_ChooseClassFragment extends TimeValleySuperFragment implements Class_ChooseClassFragmentListener,Watson.OnOptionsItemSelectedListener{
	//View
	private LinearLayout ll_head;
	private PullToRefreshListView lv_classes;
	
	private ClassListAdapter classListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//重置TimeValleySDK
		TimeValleySDK.getInstance().reset();
	}
	@Override
	protected int layoutId() {
		return R.layout.fragment_class_chooseclass;
	}

	@Override
	protected void findViews() {
		ll_head=(LinearLayout) mContextView.findViewById(R.id.ll_head);
		// Any exception while building the custom header hides the header instead of stopping the
		// screen from loading.
		try {
			if(!Constants.Has_ActionBar){	
				initTitleView();	
			}else{
				ll_head.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		lv_classes=(PullToRefreshListView) mContextView.findViewById(R.id.lv_classes);
		
		// The adapter sits on the inner ListView, and the click handler below treats some rows
		// around the data as non-data positions.
		classListAdapter=new ClassListAdapter(lv_classes.getRefreshableView());
		lv_classes.getRefreshableView().setAdapter(classListAdapter);
		
		lv_classes.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
		lv_classes.getRefreshableView().setDividerHeight(1);
		lv_classes.setShowIndicator(false);
		
		// Blanks the texts of the pull-up (end) loading layout; pull-up refresh does nothing in
		// the listener below.
		lv_classes.getLoadingLayoutProxy(false, true).setPullLabel("");
		lv_classes.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
		lv_classes.getLoadingLayoutProxy(false, true).setReleaseLabel("");
	}
	/** 初始化titleview**/
	private void initTitleView(){
		// Layout, view, color and drawable ids are looked up by name through Constants.getId
		// rather than taken from R constants.
		int id=Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		int id_left=Constants.getId("id", "tv_tilte_left");
		View view_left=headViewer.findViewById(id_left);
		view_left.setVisibility(View.VISIBLE);
		
		int id_right=Constants.getId("id", "tv_tilte_right");
		View view_right=headViewer.findViewById(id_right);
		// INVISIBLE rather than GONE, so the right slot still takes up its space in the header.
		view_right.setVisibility(View.INVISIBLE);
		
		int id_center=Constants.getId("id", "tv_title_center");
		View view_center=headViewer.findViewById(id_center);
		
		view_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (view_center instanceof TextView) {
			int textColor=Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView)view_center).setText(R.string.chooseclass);
			((TextView)view_center).setTextColor(getResources().getColor(textColor));
		}
		int bgColor=Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, but only the home item finishes the activity.
		if(item.getItemId()==android.R.id.home){
			getActivity().finish();
		}
		return true;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		//默认第一次拉取数据
		getController().getClassesList();
	}

	@Override
	protected void setListener() {
		//下拉刷新
		lv_classes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getController().getClassesList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		//班级列表点击
		lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and position size+1 lie outside the data and are ignored; other
				// positions are shifted down by one. For example, with 3 classes, positions 1 to 3
				// map to adapter items 0 to 2, and positions 0 and 4 do nothing.
				if(position==0||position==classListAdapter.getData().size()+1){
					
				}else{
					//班级
					ClassInfoJsonData classInfoJsonData=(ClassInfoJsonData) classListAdapter.getItem(position-1);
					String classId=classInfoJsonData.getClassid();
					startActivity(Class_HomeAlbumFragment.createIntent(getActivity(), classId));
				}
			}
		});
	}

	@Override
	protected Class_ChooseClassFragmentController getController() {
		return (Class_ChooseClassFragmentController) controller;
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		// DONT HANDLE EVENT
	}
	@Override
	public void onGetClassListSuccess(List<ClassInfoJsonData> classInfoJsonDataList) {
		classListAdapter.setData(classInfoJsonDataList);
	}
	@Override
	public void onGetClassListStart() {
		// Also shows the refresh indicator for the first load started by initView, not only for
		// pull-downs.
		lv_classes.setRefreshing();
	}
	@Override
	public void onGetClassListFinished() {
		// Ends the refreshing state begun by onGetClassListStart or by a pull-down.
		lv_classes.onRefreshComplete();
	}
	
}
