/*
 * Shows a pull-to-refresh list of talks for the current user, loading the user's individual info
 * first when no local copy exists. onCreate wires the two presenters to the loader manager, builds
 * the list and adapter, and starts getAllTalks. Results come back through
 * individualInfoHttpLoaderCallback and talkingsHttpLoaderCallBack: a successful info load moves on
 * to getAllTalkings, and a talks load fills the adapter or shows a failure text in the loading
 * view. Presenters and adapter join their buses in onResume and leave them in onPause.
 */
package com.elviria.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.AC_Base;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.individualInfo.IndividualInfoIView;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.individualInfo.bll.IndividualInfoModel;
import com.elviria.moments.model.talking.TalkingIP;
import com.elviria.moments.model.talking.TalkingIView;
import com.elviria.moments.model.talking.TalkingLogic;
import com.elviria.moments.model.talking.bll.TalkingModel;
import com.elviria.moments.model.talking.bll.Talkings;

public class AC_FriendMomentsAsk extends AC_Base implements IndividualInfoIView,TalkingIView {
	
	private View loadingView01;
	private PullToRefreshListView listview;
	private AC_FriendMomentsAskLvAdapter lvAdapter;
	private LoaderManager loaderManager;
	private TalkingIP talkingPresenter;
	private IndividualInfoIP individualInfoPresenter;
	private IndividualInfo individualInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setTitle(R.string.friends_moments_ask_name);
		// The presenters are built with the same loader manager that getAllTalks and
		// getAllTalkings later use for their requests.
		this.loaderManager = this.getSupportLoaderManager();
		this.individualInfoPresenter = new IndividualInfoIP(this, loaderManager);
		this.talkingPresenter = new TalkingIP(this, loaderManager);
		this.setContentView(R.layout.ac_friendmoments);

		this.loadingView01 = this.findViewById(R.id.loadingview_01);
		this.listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling down and pulling up both call getAllTalks, so either gesture reloads the same
		// data.
		this.listview.setMode(PullToRefreshBase.Mode.BOTH);
		this.lvAdapter = new AC_FriendMomentsAskLvAdapter(this);
		this.listview.setAdapter(this.lvAdapter);
		this.listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				AC_FriendMomentsAsk.this.getAllTalks();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				AC_FriendMomentsAsk.this.getAllTalks();
			}
		});
		// A null result here sends the first load through the HTTP request for individual info
		// instead of straight to the talks.
		this.individualInfo = IndividualInfoIP.getLocalData();
		this.getAllTalks();
	}
	/**
	 * 获取所有说说（有可能先获取个人信息）
	 */
	private void getAllTalks() {
		// No individual info yet: request it for the configured jid.
		// individualInfoHttpLoaderCallback then calls getAllTalkings(true) on success.
		if (this.individualInfo == null) {
			this.individualInfoPresenter.getHttpData(loaderManager, FriendsMomentsSDK.getInstance().getDataConfiguration().getJid());
		}else{
			this.getAllTalkings(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if(item.getItemId()==R.id.ac_main_menu_plus){
			// Creating a question needs the individual info. Without it, only a toast is shown.
			if(this.individualInfo!=null){
				Intent it=AC_CreateQuestion.createIntent(1);
				this.startActivityForResult(it, 1);
			}else{
				Toast.makeText(getApplicationContext(), this.getString(R.string.ac_individual_error), 1).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The create item is inflated only when hasRootSendNotice returns false. Otherwise the
		// menu has no plus item to select.
		if (!SharePreferenceParamsManager.getInstance().hasRootSendNotice()) {
			this.getSupportMenuInflater().inflate(R.menu.action_ac_create_talk, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful return, getAllTalkings(false) shows the cached talks and requests
		// HTTP only when no cache exists.
		if (resultCode == RESULT_OK) {
			this.getAllTalkings(false);
		}
	}

	@Override
	public void individualInfoHttpLoaderCallback(IndividualInfoModel info) {
		// A resultCode of -1 ends the refresh and swaps the loading spinner for a failure message.
		// The individual info stays null, so the next pull retries the info request.
		if(info.resultCode==-1){
			this.listviewOnRefreshComplete();
			this.loadingView01.findViewById(R.id.pb_loading).setVisibility(View.GONE);
			TextView tv = (TextView) this.loadingView01.findViewById(R.id.tv_loadfail);
			tv.setText(this.getString(R.string.ac_friendmoments_loadinfo_fail));
		}else{
			this.individualInfo=info.resultData;
			this.getAllTalkings(true);
		}
	}

	@Override
	public void talkingsHttpLoaderCallBack(TalkingModel talks, int taskid) {
		// Only the page-talks loader replaces the list contents. A newest/older loader result only
		// ends the refresh indicator.
		if (taskid == TalkingLogic.loaderId_getpagetalks) {
			if (talks.resultCode == -1) {
				this.listviewOnRefreshComplete();
				this.loadingView01.findViewById(R.id.pb_loading).setVisibility(View.GONE);
				TextView tv = (TextView) this.loadingView01.findViewById(R.id.tv_loadfail);
				tv.setText(this.getString(R.string.ac_friendmoments_loadtalks_fail));
			} else {
				this.showTalks(talks.resultData);
			}
		}else if(taskid==TalkingLogic.loaderId_newestoldertalks){
			//更新或查询旧说说
			this.listviewOnRefreshComplete();
		}
	}
	
	/**
	 * 获取所有说说（先获取本地缓存，再获取数据）
	 * @param forceHttp
	 *      是否强制数据
	 */
	private void getAllTalkings(boolean forceHttp){
		// The adapter gets the individual info before any talks are handed to it.
		this.lvAdapter.setIndividualInfo(this.individualInfo);
		Talkings talks = TalkingIP.getLocalData(0);
		if (talks != null) {
			this.showTalks(talks);
		}
		if(forceHttp || talks==null){
			// individualInfo must be non-null here because its user id is read for the request.
			this.talkingPresenter.getHttpData(this.individualInfo.getUserId(), "1");
		}
	}
	
	/**
	 * 显示说说（内存加载）
	 * @param talks
	 */
	private void showTalks(Talkings talks) {
		this.listviewOnRefreshComplete();
		
		// Hiding the loading view also hides any failure text shown in it earlier.
		this.loadingView01.setVisibility(View.GONE);
		this.lvAdapter.setTalks(talks.list);
	}
	/**
	 * 显示说说（内存加载）
	 * @param talks
	 * @param isClearOld
	 *       是否清除旧的说说
	 */
	private void showTalks(Talkings talks,boolean isClearOld) {
		if(isClearOld){
			this.showTalks(talks);
		}else{
			this.listviewOnRefreshComplete();
			this.loadingView01.setVisibility(View.GONE);
			this.lvAdapter.setTalks(talks.list,isClearOld);
		}
	}
	/**
	 * 延迟触发onRefreshComplete
	 */
	private void listviewOnRefreshComplete(){
		// The 50 ms delayed post makes onRefreshComplete run after the current callback has
		// returned, not inside it.
		this.myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AC_FriendMomentsAsk.this.listview.onRefreshComplete();
			}
		}, 50);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregistration in onPause, so the presenters and adapter stay on their
		// buses only while the activity is resumed.
		this.individualInfoPresenter.registerBus();
		this.talkingPresenter.registerBus();
		this.lvAdapter.registerEventBus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.individualInfoPresenter.unregisterBus();
		this.talkingPresenter.unregisterBus();
		this.lvAdapter.unregisterEventBus();
	}
}
