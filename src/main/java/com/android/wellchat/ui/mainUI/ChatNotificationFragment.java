/*
 * Shows the user's notices in an expandable list and lets the user open or delete them. A
 * support-library loader wraps ClientNoticeLoader and pushes each result map into the shared
 * NoticeExpandAdapter. A tap on a child opens the received or sent details screen. A long press,
 * after confirmation, deletes the notice from the local databases and announces the deletion by
 * broadcast and by EventBus. The adapter is built in onCreate, before onCreateView attaches it to
 * the list and starts the loader, so loader results always have an adapter to land in.
 */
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
import android.widget.ExpandableListView;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.adapter.NoticeExpandAdapter;
import com.android.wellchat.ui.loader.ClientNoticeLoader;
import com.android.wellchat.ui.loader.ClientNoticeObserver;
import com.android.wellchat.ui.loader.FrameworkLoaderBridge;
import com.android.wellchat.ui.noticeUI.RCVDetailsActivity;
import com.android.wellchat.ui.noticeUI.SendDetailsActivity;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.NoticeMsgStatusDB;
import com.obtelor.android.project.readKids.event.MessageRefreshEvent;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 班级公告等通知列表
 */
public class ChatNotificationFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<HashMap<String, List<NoticeModel>>> {

    /**
     * Id under which this fragment's only loader is registered with its LoaderManager.
     */
    private static final int loader_id = 0;

    private ExpandableListView elv;

    /**
     * Built once in onCreate and shared by the list, the loader callbacks and both click
     * listeners.
     */
    private NoticeExpandAdapter adapter = null;


    /**
     * Every call creates and returns a new fragment.
     */
    public static ChatNotificationFragment newInstance() {
        return new ChatNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the same adapter, and the data it holds,
        // carries over when the view is rebuilt.
        adapter = new NoticeExpandAdapter();
    }

    @Override
    public Loader<HashMap<String, List<NoticeModel>>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the loader reads notices itself from the activity context
        // and is adapted to the support Loader API by the bridge.
        return new FrameworkLoaderBridge<HashMap<String, List<NoticeModel>>>(new ClientNoticeLoader(getActivity()));
    }

    @Override
    public void onLoadFinished(Loader<HashMap<String, List<NoticeModel>>> loader, HashMap<String, List<NoticeModel>> notices) {
        // Every delivery replaces the adapter's data with the whole new map; nothing is merged.
        adapter.setNotices(notices);
    }

    /**
     * Left empty, so after a reset the adapter keeps showing the last delivered map.
     */
    @Override
    public void onLoaderReset(Loader<HashMap<String, List<NoticeModel>>> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LZL.i("*** onCreateView *****");
        View rootView = inflater.inflate(R.layout.ac_main_fg_chat_fg_system, container, false);
        elv = (ExpandableListView) rootView.findViewById(R.id.elv_notices);
        // 绑定到选项列表项的单击事件上
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                NoticeModel notice = (NoticeModel) adapter.getChild(groupPosition, childPosition);
                Intent intent ;
                // Prefixing with an empty string turns the value into text, so a numeric 0 or the
                // string "0" both match. That value opens the received-notice details, and any
                // other value opens the sent-notice details.
                if ("0".equals("" + notice.getSendORrcv())) {
                    intent = RCVDetailsActivity.createIntent(getActivity(), notice.getId());
                } else {
                    intent = SendDetailsActivity.createIntent(getActivity(), notice.getId());
                }
                getActivity().startActivity(intent);
                // Returning false leaves the click unconsumed by this handler.
                return false;
            }
        });

        elv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> paramAdapterView, View view, int paramInt,
                                           long paramLong) {
                // The row view carries its group position and a visibility marker as tags, set by
                // the adapter.
                final int groupPosition = (Integer) view.getTag(R.id.iv_group);
                int imgVisible = (Integer) view.getTag(R.id.iv_child_avatar);
                // Rows whose marker is -1 get no dialog, but the long press is still consumed
                // below.
                if (imgVisible != -1) {// 标记为 -1 的项不响应长按删除
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.setMessage(R.string.delete_client_notice);
                    builder.setTitle(R.string.dialog_title_info);
                    builder.setPositiveButton(R.string.OkButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    // The notice itself is also read from a view tag rather than
                                    // from the adapter.
                                    NoticeModel notice = (NoticeModel) view.getTag(R.id.iv_content);
                                    NoticeMsgDB noticeDB = new NoticeMsgDB(UIApplication.getAppContext(), null);
                                    noticeDB.deleteById(notice.getId());

                                    Intent it = new Intent(ClientNoticeObserver.AC_LOCAL_DEL);
                                    it.putExtra("noticeid", notice.getId());
                                    // Group 0 is treated as received notices. Any other group is
                                    // treated as sent notices, which also have status rows to
                                    // delete before the broadcast goes out.
                                    if (groupPosition == 0) {
                                        it.putExtra("type", "RCV");
                                    } else {
                                        it.putExtra("type", "SEND");
                                        NoticeMsgStatusDB noticeMsgStatusDB = new NoticeMsgStatusDB(UIApplication.getAppContext(), null);
                                        noticeMsgStatusDB.delete(notice.getId());
                                    }
                                    // The broadcast carries the notice id and "RCV" or "SEND" so a
                                    // listener on AC_LOCAL_DEL can drop that notice.
                                    getActivity().sendBroadcast(it);

                                    MessageRefreshEvent event = new MessageRefreshEvent(0);
                                    // Posted after the database deletes and the broadcast.
                                    EventBus.getDefault().post(event);
                                }
                            });
                    builder.setNegativeButton(R.string.CancelButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }

                // Always consumes the long press, even when no dialog was shown, so no click
                // follows it.
                return true;
            }

        });

        elv.setVisibility(View.VISIBLE);
        // Null removes the default expand indicator.
        elv.setGroupIndicator(null);//给adapter绑定数据
        // Attached before initLoader so the first delivered result updates a list that is already
        // showing this adapter.
        elv.setAdapter(adapter);
        //加载数据
        getLoaderManager().initLoader(loader_id, null, this);
        return rootView;
    }

}
