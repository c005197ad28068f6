/*
 * Loads the account's group notices into one map with two lists: sent notices under SEND_KEY and
 * received ones under RCV_KEY, each read from NoticeMsgDB by time. initObserver creates a
 * ClientNoticeObserver, which registers itself for notice broadcasts and delivers an edited copy
 * of the current map instead of reloading. releaseObserver unregisters that receiver from the
 * loader's context.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.mLoader.LZLoader1;
import com.android.wellchat.UIApplication;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 群通知
 *
 */
public class ClientNoticeLoader extends LZLoader1<HashMap<String, List<NoticeModel>>> {

    /**
     * ClientNoticeObserver's delete branch compares an intent's type extra with the literal "RCV",
     * so this value has to stay equal to that literal.
     */
    public static final String RCV_KEY  = "RCV";  //收到的通知
    public static final String SEND_KEY = "SEND"; //发出的通知

    private ClientNoticeObserver observer;

    public ClientNoticeLoader(Context context) {
        super(context);
    }

    @Override
    public void initObserver() {
        try{
            // The observer is created only once, and its constructor registers it with the
            // loader's context.
            if (observer == null) {
                observer = new ClientNoticeObserver(this);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void releaseObserver() {
        try{
            if (observer != null) {
                this.getContext().unregisterReceiver(observer);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, List<NoticeModel>> loadInBackground() {
        // Both keys are always filled, possibly with empty lists, so the observer can fetch either
        // list by key without a null check.
        HashMap<String, List<NoticeModel>> rs = new HashMap<String, List<NoticeModel>>();
        List<NoticeModel> noticesSend = new ArrayList<NoticeModel>();
        NoticeMsgDB n1 = new NoticeMsgDB(UIApplication.getAppContext(), null);
        noticesSend.addAll(n1.querySendsOrderByTime());
        List<NoticeModel> noticesRCV = new ArrayList<NoticeModel>();
        NoticeMsgDB n2 = new NoticeMsgDB(UIApplication.getAppContext(), null);
        noticesRCV.addAll(n2.queryRCVOnlyOrderByTime());
        rs.put(SEND_KEY, noticesSend);
        rs.put(RCV_KEY, noticesRCV);
        return rs;
    }

}
