/*
 * Replaces the user's local chat history with the copy on the server after the user confirms. A
 * tap passes a fast-double-click check and a network check, then shows a confirmation dialog. The
 * positive button opens a non-cancelable loading dialog, disconnects XMPP and posts the history
 * request. On success, handleMessageData converts each ChatMessageData into a MessageModel.
 * execDBOperation then stages the models in a temp table to read them back sorted by timestamp,
 * deletes the user's contacts and messages, inserts the sorted messages, re-creates one contact
 * per conversation and broadcasts a refresh. The callback's finally block reconnects XMPP and
 * dismisses the loading dialog whatever the outcome. UI work from the callback is posted with
 * runOnUiThread.
 */
package com.android.wellchat.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.data.bean.ChatMessageData;
import com.obtelor.android.project.readKids.data.bean.ResultSyncMessageData;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.TempMessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.TempMessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.ConnectionManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.DialogManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ViewUtils;
import com.google.gson.Gson;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class SyncHistoryActivity extends ActionBarBaseActivity implements
        View.OnClickListener {
    /**
     * Tapping this view starts the flow in onClick.
     */
    private TextView tv_sync;
    /**
     * Created when the sync is confirmed and dismissed in the request callback's finally block.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_sync_history);
        initView();
    }

    private void initView() {
        getSupportActionBar().setTitle(R.string.sync_message);
        tv_sync = (TextView) findViewById(R.id.tv_sync);
        tv_sync.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so two confirmation dialogs, and two syncs, are not started.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        // Checked before anything else so XMPP is never disconnected when the request cannot be
        // sent.
        boolean isConnected = NetTool.isConnected(getApplicationContext());
        if (!isConnected) {
            showToast(R.string.network_error);
            return;
        }
        // Only the positive button starts the sync. Negative and neutral do nothing.
        DialogManager.showAlertDialog(this, R.string.dialog_title_info,
                R.string.sync_alert_message, new int[]{
                        R.string.attchment_delete_dia_sure,
                        R.string.attchment_delete_dia_cancle},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Non-cancelable and not closable by touching outside, so it stays
                                // up until the callback dismisses it.
                                mDialog = com.android.lzdevstructrue.utilUi.ViewUtils.createLoadingDialog(
                                        context, R.string.syncing);
                                mDialog.setCancelable(false);
                                mDialog.setCanceledOnTouchOutside(false);
                                syncHistory();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                break;
                        }
                    }
                }, true, false);
    }

    /**
     * The reconnect happens in the finally block of the request callback, so on success, server
     * error or exception the connection is restored after the response is handled.
     */
    private void syncHistory() {
        // 断开xmpp
        xmppDisConnect();
        // 请求参数
        httpPost();
    }

    private void xmppDisConnect() {
        ConnectionManager.getInstance().disconnectWithNoMessage();
    }

    private void httpPost() {
        // The base URL is chosen by the server part of the login name. The action name is appended
        // with no separator, so the stored base must already end in a way that forms a valid path.
        String url = SharePreferenceParamsManager.getInstance().getWeburl(
                StringUtils.parseServer(AccountManager.getInstance()
                        .getLoginName()));
        String action = "messageHistoryAction!getList";
        String postUrl = url + action;

        Map<String, String> params = new HashMap<String, String>();
        // Sends only the local part of the user's JID, without server or resource.
        params.put("jid",
                StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        params.put("messagetype", "0");

        HttpUtils.getInstance().asyncPost(postUrl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, String strResponse) {
                try {
                    // A null exception means the request itself completed. A non-null one shows
                    // the failure toast.
                    if (e == null) {
                        if (!TextUtils.isEmpty(strResponse))
                            LZL.i("strResponse:" + strResponse);
                        Gson gson = new Gson();
                        // An empty or null response makes fromJson return null, so getStatus
                        // throws and the catch block shows the failure toast.
                        final ResultSyncMessageData syncMessageData = gson.fromJson(strResponse, ResultSyncMessageData.class);
                        // Success requires the status string to equal "true", ignoring case.
                        if ("true".equalsIgnoreCase(syncMessageData.getStatus())) {
                            // Database work runs here on the callback's thread. Only the success
                            // dialog is posted to the UI thread.
                            handleMessageData(syncMessageData.getResultData().getChatMessageData());
                            showSuccessDialog();
                        } else {
                            // A failed status with no message shows nothing, apart from the
                            // loading dialog closing.
                            final String message = syncMessageData.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showToast(message);
                                    }
                                });
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showToast(R.string.operation_faild);
                            }
                        });
                    }
                } catch (Exception e2) {
                    // Any exception from parsing or from the conversion and database steps ends
                    // here. Such a step can throw after local data was already cleared.
                    e2.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showToast(R.string.operation_faild);
                        }
                    });
                } finally {
                    // Runs on every path, including after exceptions, so the XMPP connection is
                    // restored.
                    xmppConnect();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The null check guards against the dialog never having been created.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理消息数据
     *
     * @param chatMessageDatas
     */
    private void handleMessageData(List<ChatMessageData> chatMessageDatas) {
        // A null list changes nothing. An empty list still reaches execDBOperation, which clears
        // the user's messages and contacts and inserts nothing.
        if (chatMessageDatas != null) {
            String fullJID = AccountManager.getInstance().getSelfJID();
            String selfJID = StringUtils.parseName(fullJID);
            String selfNickName = AccountManager.getInstance()
                    .getSelfDisplayName();
            ArrayList<MessageModel> orderedmsgList = new ArrayList<MessageModel>();
            for (int i = 0; i < chatMessageDatas.size(); i++) {
                ChatMessageData chatMessageData = chatMessageDatas.get(i);
                // Null entries are skipped rather than stored.
                if (chatMessageData == null)
                    continue;
                MessageModel messageModel = new MessageModel();
                // 单聊还是群聊：1：单聊，2：群聊
                if (chatMessageData.getMessagetype().equals("1")) {
                    messageModel.setMessageType("1");
                } else {
                    messageModel.setMessageType("2");
                }
                // 设置fromJID,fromNickName,toJID,toNickName,sendOrRcv,groupName
                if (StringUtils.parseName(chatMessageData.getSender()).equals(
                        selfJID)) {
                    if (chatMessageData.getMessagetype().equals("1")) {
                        messageModel.setFromJID(chatMessageData.getReceiver());
                        messageModel.setFromNickName(chatMessageData
                                .getReceivernickname());
                    } else {
                        messageModel.setFromJID(chatMessageData.getGroupjid());
                        messageModel.setFromNickName(chatMessageData
                                .getNickname());
                    }
                    // In this branch groupName takes receivernickname for both chat types.
                    messageModel.setGroupName(chatMessageData
                            .getReceivernickname());
                    messageModel.setGroupMemberJID(fullJID);
                    messageModel.setToJID(fullJID);
                    messageModel.setToNickName(selfNickName);
                    messageModel.setSendOrRcv("1");
                } else {
                    // For received messages, fromJID is the sender in one-to-one chat and the
                    // group JID in group chat. groupMemberJID is always the actual sender.
                    if (chatMessageData.getMessagetype().equals("1")) {
                        messageModel.setFromJID(chatMessageData.getSender());
                        messageModel.setGroupName(chatMessageData.getNickname());
                    } else {
                        messageModel.setFromJID(chatMessageData.getGroupjid());
                        messageModel.setGroupName(chatMessageData
                                .getReceivernickname());
                    }
                    messageModel.setFromNickName(chatMessageData.getNickname());
                    messageModel.setGroupMemberJID(chatMessageData.getSender());
                    messageModel.setToJID(fullJID);
                    messageModel.setToNickName(selfNickName);
                    messageModel.setSendOrRcv("0");
                }

                messageModel.setBody(chatMessageData.getBody());
                // Synced messages are stored as already read, not sending and not in error.
                messageModel.setIsError("false");
                messageModel.setIsForward(0);
                messageModel.setIsRead("true");
                messageModel.setIsSending("false");

                // An empty coordinate becomes 0. A non-numeric value throws, and because the full
                // list is built before execDBOperation, that exception aborts the sync before any
                // database change.
                double latitude = Double
                        .valueOf(TextUtils.isEmpty(chatMessageData
                                .getLatitude()) ? "0" : chatMessageData
                                .getLatitude());
                messageModel.setLatitude(latitude);
                double longitude = Double
                        .valueOf(TextUtils.isEmpty(chatMessageData
                                .getLongitude()) ? "0" : chatMessageData
                                .getLongitude());
                messageModel.setLongitude(longitude);
                messageModel.setLocalFilePath("");
                messageModel.setLocalThumbnailFilePath("");

                // An empty type is treated as 0, text. Codes 0 to 5 map to their media kinds, and
                // any other code becomes a system message.
                switch (Integer.valueOf(TextUtils.isEmpty(chatMessageData
                        .getType()) ? "0" : chatMessageData.getType())) {
                    case 0:
                        messageModel.setMime("MSG_MIME_TEXT");
                        break;
                    case 1:
                        messageModel.setMime("MSG_MIME_IMAGE");
                        break;
                    case 2:
                        messageModel.setMime("MSG_MIME_VIDEO");
                        break;
                    case 3:
                        messageModel.setMime("MSG_MIME_VOICE");
                        break;
                    case 4:
                        messageModel.setMime("MSG_MIME_FACE");
                        break;
                    case 5:
                        messageModel.setMime("MSG_MIME_LOCATION");
                        // Location messages also copy the body into the location field.
                        messageModel.setLocation(chatMessageData.getBody());
                        break;
                    default:
                        messageModel.setMime("MSG_MIME_SYSTEM");
                        break;
                }
                messageModel.setMsgID(chatMessageData.getMsgid());
                messageModel.setProgressLoader(0);
                messageModel.setRemoteFileName(chatMessageData.getFilename());
                // Empty dimension and length fields become 0. A non-numeric value aborts the sync
                // in the same way as the coordinates.
                int resHeight = Integer.valueOf(TextUtils
                        .isEmpty(chatMessageData.getHeight()) ? "0"
                        : chatMessageData.getHeight());
                messageModel.setResHeight(resHeight);
                int resLength = Integer.valueOf(TextUtils
                        .isEmpty(chatMessageData.getLength()) ? "0"
                        : chatMessageData.getLength());
                messageModel.setResLength(resLength);
                int resWidth = Integer.valueOf(TextUtils
                        .isEmpty(chatMessageData.getWidth()) ? "0"
                        : chatMessageData.getWidth());
                messageModel.setResWidth(resWidth);
                // Stored as received. execDBOperation later sorts by this column.
                String timestamp = chatMessageData.getSendTime();
                messageModel.setTimeStamp(timestamp);
                messageModel
                        .setUnReadStatisticsFlag(1);
                messageModel.setVoice_isread("true");
                orderedmsgList.add(messageModel);
            }
            execDBOperation(orderedmsgList);
        }
    }

    /**
     * 写数据库
     *
     * @param orderedmsgList
     */

    private void execDBOperation(List<MessageModel> orderedmsgList) {
        // 清空临时消息数据
        GreenDaoHelper.getInstance().tempMsgModelDao.deleteAll();
        // 缓存服务器消息
        GreenDaoHelper.getInstance().tempMsgModelDao.insertInTx(orderedmsgList);
        // 再从数据库中取出来排序
        orderedmsgList = TempMessageModelDaoImpl.query(null, null,
                TempMessageModelDao.Properties.TimeStamp, false);
        // 清空model,contact表数据
        clearDataFromDB();

        // orderedmsgList now holds the rows read back from the temp table, ordered by TimeStamp,
        // and the user's previous contacts and messages have already been deleted.
        HashSet<String> msgSet = findRecentLinkedMan(orderedmsgList);
        // 将所有消息插入到消息表中
        GreenDaoHelper.getInstance().msgModelDao.insertInTx(orderedmsgList);

        // 清空临时消息数据
        GreenDaoHelper.getInstance().tempMsgModelDao.deleteAll();
        // 刷新界面
        notifyUI(msgSet);
    }

    /**
     * 取出最近联系人
     *
     * @param orderedmsgList
     * @return
     */
    private HashSet<String> findRecentLinkedMan(
            List<MessageModel> orderedmsgList) {
        // A set, so each conversation is collected only once however many messages it has.
        HashSet<String> msgSet = new HashSet<String>();
        for (int i = 0; i < orderedmsgList.size(); i++) {
            MessageModel message = orderedmsgList.get(i);
            // Rows read from the temp table carry temp-table ids. Clearing them lets the message
            // table assign its own keys on insert.
            message.setId(null);
            // fromJID is the peer or group JID set in handleMessageData, so the set holds one
            // entry per conversation.
            msgSet.add(message.getFromJID());
        }
        return msgSet;
    }

    /**
     * 清空数据库数据
     */
    private void clearDataFromDB() {
        // Deletes the contacts owned by, and the messages addressed to, the full self JID. Every
        // synced message was given that same toJID, so the inserted rows fall under this scope in
        // a later sync.
        LinkedContactsDaoImpl.delete(
                new Property[]{LinkedContactsDao.Properties.OwnerJID},
                new String[]{AccountManager.getInstance().getSelfJID()});
        MessageModelDaoImpl.delete(
                new Property[]{MessageModelDao.Properties.ToJID},
                new String[]{AccountManager.getInstance().getSelfJID()});
        // 刷新界面联系人信息
        Intent it = new Intent(Constant.AC_DELETE_ALL);
        // Tells listeners that all contacts were removed, before the new ones are inserted.
        SyncHistoryActivity.this.sendBroadcast(it);
    }

    /**
     * 刷新界面
     *
     * @param msgSet
     */
    private void notifyUI(HashSet<String> msgSet) {
        // HashSet order is unspecified, so contacts are inserted in no particular order.
        Iterator<String> iterator = msgSet.iterator();
        while (iterator.hasNext()) {
            String fromJID = iterator.next();
            // One contact row per conversation found in the synced messages.
            LinkedContactsDaoImpl.insert(fromJID);
        }
        // 刷新联系人页面
        Intent it = new Intent(Constant.AC_REFRESH);
        // Sent after every contact row is inserted, so listeners reload the complete list.
        SyncHistoryActivity.this.sendBroadcast(it);
    }

    private void xmppConnect() {
        // Called from the callback's finally block and so runs after each sync attempt.
        ConnectionManager.getInstance().connect();
    }

    private void showSuccessDialog() {
        // Posted to the UI thread because this is called from the HTTP callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogManager.showAlertDialog(SyncHistoryActivity.this,
                        R.string.dialog_title_info, R.string.sync_success,
                        new int[]{R.string.attchment_delete_dia_sure}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog only informs the user. Dismissing it triggers no
                                // further work.
                                dialog.dismiss();
                            }
                        }, true, false);
            }

        });
    }
}
