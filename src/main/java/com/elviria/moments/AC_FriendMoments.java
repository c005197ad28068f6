/*
 * Shows the friends' talks in a pull-to-refresh list and pages through the server's replies.
 * Everything depends on the user's IndividualInfo. onCreate reads it from local storage, or it is
 * fetched through IndividualInfoIP. Only then does getAllTalkings show the stored talks and ask
 * TalkingIP for page 1. Both presenters answer through the IView callbacks, where pageIndex
 * decides whether a reply replaces or extends the adapter's list. The presenters and the adapter
 * listen on their bus only between onResume and onPause.
 */
package com.elviria.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 好友圈: the friends' talks, newest first. Pulling down reloads the first page, pulling up adds
 * the next one; the plus menu opens the send screen.
 */
public class AC_FriendMoments extends AC_Base implements IndividualInfoIView,TalkingIView {
	
	/**
	 * Holds the progress bar pb_loading and the text tv_loadfail. The whole view is hidden as soon
	 * as any talks are shown; on a failure with nothing loaded, its bar is hidden and the text is
	 * set instead.
	 */
	private View loadingView01;
	private PullToRefreshListView listview;
	private AC_FriendMomentsLvAdapter lvAdapter;
	private LoaderManager loaderManager;
	private TalkingIP talkingPresenter;
	private IndividualInfoIP individualInfoPresenter;
	/**
	 * Null until it is read from local storage or returned by the server. Paging and the plus menu
	 * check it, but getAllTalkings reads its user id without a check, so it must be set before
	 * that method runs.
	 */
	private IndividualInfo individualInfo;
	/**
	 * The page last asked of the server; 1 is the newest.
	 */
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setTitle(R.string.friends_moments_name);
		// One LoaderManager is shared by both presenters, and both are created before the content
		// view, so they exist before the first request.
		this.loaderManager = this.getSupportLoaderManager();
		this.individualInfoPresenter = new IndividualInfoIP(this, loaderManager);
		this.talkingPresenter = new TalkingIP(this, loaderManager);
		this.setContentView(R.layout.ac_friendmoments);

		this.loadingView01 = this.findViewById(R.id.loadingview_01);
		this.listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH is needed for onPullUpToRefresh to fire at all; with a single mode only one of the
		// two listener methods would be called.
		this.listview.setMode(PullToRefreshBase.Mode.BOTH);
		this.lvAdapter = new AC_FriendMomentsLvAdapter(this);
		this.listview.setAdapter(this.lvAdapter);
		this.listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				AC_FriendMoments.this.getAllTalks();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without the user's info no page has been loaded yet, so this starts from the
				// first one.
				if (AC_FriendMoments.this.individualInfo == null) {
					AC_FriendMoments.this.getAllTalks();
				} else {
					// Raised before the request so the callback knows which page it answers, and a
					// failure lowers it again. Example: after page 2 has loaded, a pull up asks
					// for page 3.
					AC_FriendMoments.this.pageIndex++;
					AC_FriendMoments.this.talkingPresenter.getHttpData(AC_FriendMoments.this.individualInfo.getUserId(), String.valueOf(AC_FriendMoments.this.pageIndex));
				}
			}
		});
		// A stored info lets getAllTalks skip the network call for it and go straight to the
		// talks.
		this.individualInfo = IndividualInfoIP.getLocalData();
		this.getAllTalks();
	}
	/**
	 * 获取所有说说（有可能先获取个人信息）
	 */
	private void getAllTalks() {
		if (this.individualInfo == null) {
			// The reply comes to individualInfoHttpLoaderCallback, which stores it and goes on to
			// getAllTalkings(true).
			this.individualInfoPresenter.getHttpData(loaderManager, FriendsMomentsSDK.getInstance().getDataConfiguration().getJid());
		}else{
			this.getAllTalkings(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if(item.getItemId()==R.id.ac_main_menu_plus){
			if(this.individualInfo!=null){
				// Request code 1. onActivityResult does not check it, so only the result code
				// decides whether the list is reloaded.
				Intent it=AC_CreateQuestion.createIntent(0);
				this.startActivityForResult(it, 1);
			}else{
				Toast.makeText(getApplicationContext(), this.getString(R.string.ac_individual_error), Toast.LENGTH_LONG).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.action_ac_create_talk, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled send leaves the list as it is. On OK, passing false shows the stored talks
		// and asks the server only when none are stored.
		if (resultCode == RESULT_OK) {
			// The sent talk is stored locally, so the cache already shows it.
			this.getAllTalkings(false);
		}
	}

	@Override
	public void individualInfoHttpLoaderCallback(IndividualInfoModel info) {
		// -1 is the failure code. The pull indicator is still ended so it does not keep spinning.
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
		// Only page requests change the list; a reply for loaderId_newestoldertalks just ends the
		// pull indicator.
		if (taskid == TalkingLogic.loaderId_getpagetalks) {
			if (talks.resultCode == -1) {
				this.listviewOnRefreshComplete();
				// Example: if page 3 fails, pageIndex goes back to 2 and the shown talks stay. A
				// failed page 1 instead turns the loading view into a failure message.
				if (this.pageIndex > 1) {
					// The page that failed is asked again on the next pull up.
					this.pageIndex--;
					Toast.makeText(getApplicationContext(), this.getString(R.string.ac_friendmoments_loadtalks_fail), Toast.LENGTH_SHORT).show();
				} else {
					this.loadingView01.findViewById(R.id.pb_loading).setVisibility(View.GONE);
					TextView tv = (TextView) this.loadingView01.findViewById(R.id.tv_loadfail);
					tv.setText(this.getString(R.string.ac_friendmoments_loadtalks_fail));
				}
			} else {
				// The first page replaces the list, later pages go below it.
				this.showTalks(talks.resultData, this.pageIndex == 1);
			}
		}else if(taskid==TalkingLogic.loaderId_newestoldertalks){
			this.listviewOnRefreshComplete();
		}
	}
	
	/**
	 * 获取所有说说（先获取本地缓存，再获取数据）
	 * @param forceHttp
	 *      是否强制数据
	 */
	private void getAllTalkings(boolean forceHttp){
		// The adapter gets the user's info before any talks reach it.
		this.lvAdapter.setIndividualInfo(this.individualInfo);
		Talkings talks = TalkingIP.getLocalData(0);
		if (talks != null) {
			this.showTalks(talks);
		}
		// Example: onActivityResult passes false, so with stored talks no request is made.
		// onCreate and a pull down pass true and always ask for page 1.
		if(forceHttp || talks==null){
			// Reset so the reply is taken as page 1 and replaces the list instead of extending it.
			this.pageIndex = 1;
			this.talkingPresenter.getHttpData(this.individualInfo.getUserId(), String.valueOf(this.pageIndex));
		}
	}
	
	/**
	 * 显示说说（内存加载）
	 */
	private void showTalks(Talkings talks) {
		this.listviewOnRefreshComplete();
		
		this.loadingView01.setVisibility(View.GONE);
		this.lvAdapter.setTalks(talks.list);
	}
	/**
	 * 显示说说（内存加载）
	 * @param isClearOld
	 *       是否清除旧的说说
	 */
	private void showTalks(Talkings talks,boolean isClearOld) {
		// true goes through the one-argument showTalks. false ends the pull, hides the loading
		// view and hands the list to the adapter with false.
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
		// Posted on myHandler 50 ms later rather than called directly. Each call posts its own
		// Runnable, and every path that ends a request calls this method.
		this.myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AC_FriendMoments.this.listview.onRefreshComplete();
			}
		}, 50);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregistering in onPause, so events reach the presenters and the adapter
		// only while the screen is in front.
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
