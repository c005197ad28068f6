package com.android.wellchat.ui.mainUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.loader.FrameworkLoaderBridge;
import com.android.wellchat.ui.loader.SystemNoticeLoader;
import com.android.wellchat.ui.loader.SystemNoticeObserver;
import com.obtelor.android.project.readKids.db.OfficeNoticeQuery;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * “通知”cell，列表显示通知
 * 
 */
public class ChatAfficheFragment extends ChatNoticeFragment implements
		LoaderManager.LoaderCallbacks<List<NoticeModel>> {
	private final static int loader_id = 1;

	/*
	 * 创建新实例
	 */
	public static ChatAfficheFragment newInstance() {
		return new ChatAfficheFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LZL.d("*** onCreate *****");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LZL.d("*** onCreateView *****");
		View rootView = inflater.inflate(R.layout.ac_main_fg_chat_fg_system,
				container, false);
		// listview
		listView = (ListView) rootView.findViewById(R.id.lv_notices_show);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCancelable(false);
				builder.setMessage(R.string.delete_system_notice);
				builder.setTitle(R.string.dialog_title_info);
				builder.setPositiveButton(R.string.OkButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();

								List<NoticeModel> notices = noticeListAdapter
										.getNotices();
								// 删除数据库中的记录
								OfficeNoticeQuery officeDB = new OfficeNoticeQuery(
										getActivity(), null);
								officeDB.delete((notices.get(position))
										.getId());
								// 并发送广播通知系统栏删除此通知
								Intent it1 = new Intent(
										SystemNoticeObserver.AC_SYS_LOCAL_DEL);
								it1.putExtra("noticeid", (notices.get(position))
										.getId());
								getActivity().sendBroadcast(it1);
								// 发送消息刷新事件
								MessageRefreshEvent event = new MessageRefreshEvent(
										0);
								EventBus.getDefault().post(event);
							}
						});
				builder.setNegativeButton(R.string.CancelButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}

		});

		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new MOnItemClickListener());// 设置点击事件

		getLoaderManager().initLoader(loader_id, null, this);

		return rootView;
	}

	@Override
	public Loader<List<NoticeModel>> onCreateLoader(int id, Bundle args) {
		return new FrameworkLoaderBridge<List<NoticeModel>>(new SystemNoticeLoader(getActivity()));
	}

	@Override
	public void onLoadFinished(Loader<List<NoticeModel>> loader,
			List<NoticeModel> data) {
		noticeListAdapter.setNotices(data);

		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);
		animationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<NoticeModel>> loader) {
	}
}
