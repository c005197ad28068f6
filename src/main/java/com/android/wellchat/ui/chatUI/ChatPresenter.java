/*
 * Presenter behind the chat screen. It reads and writes MessageModel rows through the greenDAO
 * helpers, builds outgoing messages, and hands them to the messaging service as broadcasts keyed
 * by msgID. Each send path builds the model, shows it through the view's onSendMessage, inserts
 * it, and then either broadcasts AC_MESSAGE_SEND at once (text, sticker, location) or uploads the
 * file first. For uploads, MyHttpProgressCallBack broadcasts AC_MESSAGE_SEND only on success and
 * AC_SEND_RESULT in every case. Dialogs, toasts and startActivityForResult use the inherited cxt,
 * which must be an Activity for the casts to hold.
 */
package com.android.wellchat.ui.chatUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.R;
import com.android.wellchat.ui.activity.ImageCompressionActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.data.bean.UploadFileResult;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.model.chatLogic.MessageModelBuilder;
import com.obtelor.android.project.readKids.model.chatLogic.MsgServiceBCReceiver;
import com.obtelor.android.project.readKids.model.chatLogic.MsgUIBCReceiver;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.location.GpsInfo;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.ui.BaitaiBaseActivity;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.UploadAsyncTask;
import com.obtelor.android.project.readKids.utils.UploadManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.dao.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends IBasePresenter, which supplies the cxt field used by every broadcast, dialog and
 * activity launch below.
 */
public class ChatPresenter extends IBasePresenter {

    public ChatPresenter(IBaseView icv, Context cxt) {
        super(icv, cxt);
    }

    /**
     * 从数据库里查询一个列表的消息
     *
     * @param pageCount
     * @param othersJID
     */
    public List<MessageModel> getMessageListFromDB(String othersJID, int pageCount) {
        // The DAO result is copied into a new list, so the caller gets its own list to add to or
        // reorder. The capacity of 21 is only an initial size, not a limit on how many rows are
        // returned.
        List<MessageModel> list = new ArrayList<MessageModel>(21);
        List<MessageModel> tempList = null;
        String selfName = AccountManager.getInstance().getSelfJID();
        tempList = MessageModelDaoImpl.query(selfName, othersJID, pageCount);
        list.addAll(tempList);
        return list;
    }

    /**
     * 从数据库插入一条消息
     *
     * @param msgModel
     */
    public void insertMessageToDB(MessageModel msgModel) {
        GreenDaoHelper.getInstance().msgModelDao.insert(msgModel);
    }

    /**
     * 从数据库删除一条消息
     *
     * @param msgModel
     */
    public void deleteMessageFromDB(MessageModel msgModel) {
        GreenDaoHelper.getInstance().msgModelDao.delete(msgModel);
    }

    /**
     * 从数据库更新一条消息
     *
     * @param msgModel
     */
    public void updateMessageFromDB(MessageModel msgModel) {
        GreenDaoHelper.getInstance().msgModelDao.update(msgModel);
    }

    /**
     * 全部删除数据库的数据
     *
     * @param friendJID
     */
    public void deleteAllMessageFromDB(String friendJID) {
        // Both deletions pass parallel arrays, so each Property is paired with the value at the
        // same index. For example, FromJID pairs with friendJID and ToJID pairs with myJID.
        String myJID = AccountManager.getInstance().getSelfJID();

        //先删除最近联系人表里的记录
        LinkedContactsDaoImpl.delete(new Property[]{
                        LinkedContactsDao.Properties.FromJID,
                        LinkedContactsDao.Properties.ToJID,
                        LinkedContactsDao.Properties.OwnerJID},
                new String[]{friendJID, myJID, myJID});

        //再删除数据里的数据
        MessageModelDaoImpl.delete(new Property[]{
                        MessageModelDao.Properties.FromJID,
                        MessageModelDao.Properties.ToJID},
                new String[]{friendJID, AccountManager.getInstance().getSelfJID()});

        //通知“最近联系人”刷新联系人列表
        Intent it1 = new Intent(Constant.AC_DELETE_ONE);
        // The receiver reads the friend's JID under the FromJID column name, so that key must stay
        // the same on both sides. The broadcast is sent last so that the recent-contacts list
        // refreshes after both tables are cleared.
        it1.putExtra(MessageModelDao.Properties.FromJID.columnName, friendJID);
        cxt.sendBroadcast(it1);
    }

    /**
     * 从数据库查询一条消息
     *
     * @param msgID
     */
    public MessageModel getMessageByIdFromDB(String msgID) {
        MessageModel msgModel = MessageModelDaoImpl.query(msgID);
        return msgModel;
    }

    /**
     * 将没读数设置为0
     *
     * @param othersJID
     */
    public void setHasReadStatisticsFlag(String othersJID) {
        // Resets the unread statistics on rows sent from othersJID to this account. Values are
        // matched to properties by index, as in the delete calls above.
        MessageModelDaoImpl.updateReadStatistics(new Property[]{
                        MessageModelDao.Properties.FromJID,
                        MessageModelDao.Properties.ToJID},
                new String[]{othersJID, AccountManager.getInstance().getSelfJID()});
    }


    /**
     * 如果有应该发送的回执，则要发送
     *
     * @param othersJID
     */
    public void sendUnSendReadReceipt(final String othersJID) {

        // Receipts are sent only in single chat; checkIsSingleChat returns true unless a
        // ChatActivity says otherwise. The query and the broadcasts run in the application's
        // background task, not on the caller's thread.
        if (checkIsSingleChat()) {
            BeemApplication.getContext().execBackgroundTask(new Runnable() {
                @Override
                public void run() {

                    //找出未读的消息，并且发送给对方
                    List<MessageModel> messageList = MessageModelDaoImpl.query(new Property[]{
                                    MessageModelDao.Properties.FromJID,
                                    MessageModelDao.Properties.ToJID,
                                    MessageModelDao.Properties.SendOrRcv,
                                    MessageModelDao.Properties.IsRead},
                            new String[]{othersJID, AccountManager.getInstance().getSelfJID(), "0", "false"});

                    // The query matches received ("0") rows from othersJID to this account that
                    // are still marked "false" for IsRead. Each match gets one receipt broadcast,
                    // so three unread rows give three AC_READED_SEND intents.
                    for (int i = 0; i < messageList.size(); i++) {
                        LZL.i("sendReadReceipt:msgID==" + messageList.get(i).getMsgID());
                        sendReadReceipt(messageList.get(i).getMsgID());
                    }

                }
            });
        }
    }

    /**
     * 设置来自于对方的消息已读
     *
     * @param messageList
     */
    public void setSendMessagesIsRead(List<MessageModel> messageList, String othersJID) {
        //设置已读状态，查询出来的messageList中，是已经阅读的消息列表
        if (messageList != null) {
            // Only the in-memory copies change here. Rows marked "1" (sent by this account) become
            // read unless they are flagged as errors, and received rows are left as they are.
            for (int i = 0; i < messageList.size(); i++) {
                MessageModel msg = messageList.get(i);
                if (msg.getSendOrRcv().equals("1")) {
                    // The flags are strings "true"/"false" and are compared with equals on the
                    // stored value, so a null IsError or SendOrRcv would throw here.
                    if (!msg.getIsError().equals("true"))
                        msg.setIsRead("true");
                }
            }
        }

        //将整个列表的指定项置为已读状态
        MessageModelDaoImpl.updateIsRead(new Property[]{
                        MessageModelDao.Properties.FromJID,
                        MessageModelDao.Properties.ToJID,
                        MessageModelDao.Properties.SendOrRcv},
                new String[]{othersJID, AccountManager.getInstance().getSelfJID(), "1"});
    }

    /**
     * 检查该列表中的已读未读状态
     *
     * @param messageList
     */
    public void checkMessageIsRead(List<MessageModel> messageList, String othersJID) {
        // hasReadIndex holds the lowest index seen so far whose IsRead is "true". recIndex holds
        // the lowest index of a received ("0") row. Both start at 0.
        int hasReadIndex = 0;
        int recIndex = 0;

        //确保循环是从尾部开始，不能改动，否则前面的判断不正确
        for (int i = messageList.size() - 1; i >= 0; i--) {
            // Trace with five sent rows whose IsRead values are [false, false, true, true, true].
            // At i=4, 3 and 2, hasReadIndex drops to 2. At i=1 the row is unread and hasReadIndex
            // equals i+1, so rows 0 and 1 are passed on to be marked read.
            MessageModel msg = messageList.get(i);
            if (msg.getSendOrRcv().equals("0")) {
                // A received row right after an unread one also ends the scan. If no read row has
                // been seen yet, hasReadIndex is still 0 and the sublist is empty, but
                // setSendMessagesIsRead still runs its database update.
                recIndex = i;
            }

            //如果已读
            if (msg.getIsRead().equals("true")) {
                hasReadIndex = i;
            } else {
                //一旦出现了倒数第二条不是true，倒数第一条应该是true，就说明需要设置是true了
                if (hasReadIndex == i + 1 || recIndex == i + 1) {
                    //定义一个新的列表，该列表是截取的，然后到setSendMessagesIsRead内部更新数据库
                    ArrayList<MessageModel> tempList = new ArrayList<MessageModel>(20);
                    // subList(0, hasReadIndex) takes every row before the first read one in this
                    // unbroken read run. The loop breaks after this, so the update happens at most
                    // once per call.
                    tempList.addAll(messageList.subList(0, hasReadIndex));
                    //设置发出去消息的已读状态
                    setSendMessagesIsRead(tempList, othersJID);
                    break;
                }
            }
        }
    }

    /**
     * True only when the model, othersJID and the sender JID are all present and the sender JID
     * contains othersJID as a substring. For example, "a@host/res" matches "a@host". Any missing
     * value gives false rather than throwing.
     */
    public boolean checkMessageIsChating(MessageModel messageModel, String othersJID) {
        return messageModel == null || TextUtils.isEmpty(othersJID)
                || TextUtils.isEmpty(messageModel.getFromJID()) ? false : messageModel.getFromJID()
                .contains(othersJID);
    }

    /**
     * 发送文本
     *
     * @param content
     */
    public void sendTextMessage(String content, Contact contact, ChatView ac_ChatIV) {
        // The order is: view first so the bubble appears, then insert, then broadcast. The
        // broadcast carries only the msgID, so the row must exist before the service is asked to
        // send it.
        MessageModelBuilder mmb = new MessageModelBuilder();
        MessageModel model = mmb.createTextMessageForSend(checkIsSingleChat(), content, contact.getJID(), contact.getName());
        ac_ChatIV.onSendMessage(model);
        //涉及到数据库操作
        insertMessageToDB(model);
        sendMessage(model.getMsgID());
    }

    /**
     * 发送表情
     *
     * @param emojiPath
     */
    public void sendStickerMessage(String emojiPath, Contact contact, ChatView ac_ChatIV) {
        // Same order as sendTextMessage: show, insert, then broadcast the msgID.
        MessageModelBuilder mmb = new MessageModelBuilder();
        MessageModel model = mmb.createStickerMessageForSend(checkIsSingleChat(), emojiPath, contact.getJID(), contact.getName());
        ac_ChatIV.onSendMessage(model);
        //涉及到数据库操作
        insertMessageToDB(model);
        sendMessage(model.getMsgID());
    }

    /**
     * 发送位置
     *
     * @param gpsInfo
     */
    public void sendLocation(GpsInfo gpsInfo, Contact contact, ChatView ac_ChatIV) {
        // Same three steps as the text path; the GpsInfo goes into the model through the builder.
        MessageModelBuilder mmb = new MessageModelBuilder();
        MessageModel model = mmb.createLocationMessageForSend(checkIsSingleChat(), gpsInfo, contact.getJID(), contact.getName());
        ac_ChatIV.onSendMessage(model);//界面通知
        insertMessageToDB(model);//持久化
        sendMessage(model.getMsgID());//发送到服务器
    }

    /**
     * 发送图片
     */
    public void sendImageMessage(String orgPath, String thumbnailPath, Contact contact, ChatView ac_ChatIV) {

        // The remote file name is the thumbnail's name without its extension, so "x.png" gives
        // "x". A name with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String fileName = (new File(thumbnailPath)).getName();
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        MessageModelBuilder messageModelBuilder = new MessageModelBuilder();
        // 60 and 85 are the same dimensions used when the thumbnail bitmap is cut in
        // showBeginSendDialog. Images are not broadcast here: the upload's callback sends the
        // message only after the server answers "OK".
        MessageModel model = messageModelBuilder.createImageMessageForSend(
                checkIsSingleChat(),
                orgPath,
                thumbnailPath,
                fileName,
                60,
                85,
                contact.getJID(),
                contact.getName());

        //界面通知
        ac_ChatIV.onSendMessage(model);
        //涉及到数据库操作
        insertMessageToDB(model);
        //上传
        new UploadAsyncTask(model.getMime(),
                model.getLocalThumbnailFilePath(),
                model.getLocalFilePath(),
                model.getRemoteFileName(),
                new HttpControl(false),
                new MyHttpProgressCallBack(model)).execute();
    }

    /**
     * 发送视频
     *
     * @param videoPath
     * @param thumbnailPath
     */
    public void sendVideoMessage(String videoPath, String thumbnailPath, Contact contact, ChatView ac_ChatIV) {

        // Same naming rule as sendImageMessage. The remote name comes from the thumbnail file,
        // which handleVideo has already renamed with createFileNameForChat.
        String remoteFileName = (new File(thumbnailPath)).getName();
        remoteFileName = remoteFileName.substring(0, remoteFileName.lastIndexOf("."));
        MessageModelBuilder messageModelBuilder = new MessageModelBuilder();
        MessageModel model = messageModelBuilder.createVideoMessageForSend(
                checkIsSingleChat(),
                videoPath,
                thumbnailPath,
                remoteFileName,
                60,
                85,
                contact.getJID(),
                contact.getName());

        //界面通知
        ac_ChatIV.onSendMessage(model);
        //涉及到数据库操作
        insertMessageToDB(model);
        //上传
        new UploadAsyncTask(model.getMime(),
                model.getLocalThumbnailFilePath(),
                model.getLocalFilePath(),
                model.getRemoteFileName(),
                new HttpControl(false),
                new MyHttpProgressCallBack(model)).execute();
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param resLength
     */
    public void sendVoiceMessage(String filePath, int resLength, Contact contact, ChatView ac_ChatIV) {
        // The remote name is built directly from the contact JID with type 3. The image and video
        // thumbnail paths call the same helper with 1 and 2.
        String remoteFileName = FileUtils.createFileNameForChat(contact.getJID(), 3);
        MessageModelBuilder messageModelBuilder = new MessageModelBuilder();
        MessageModel model = messageModelBuilder.createVoiceMessageForSend(checkIsSingleChat(), filePath, remoteFileName, resLength, contact.getJID(), contact.getName());
        // 界面通知
        ac_ChatIV.onSendMessage(model);
        //涉及到数据库操作
        insertMessageToDB(model);
        //上传
        new UploadAsyncTask(model.getMime()
                , model.getLocalThumbnailFilePath()
                , model.getLocalFilePath(),
                model.getRemoteFileName(), new HttpControl(false)
                , new MyHttpProgressCallBack(model)).execute();
    }


    /**
     * Upload callback bound to one message. It writes progress into that row and UploadManager,
     * then settles the row's final state and notifies the service and the UI when the upload ends.
     */
    class MyHttpProgressCallBack implements HttpProgressCallBack {
        private final MessageModel messageModel;

        protected MyHttpProgressCallBack(MessageModel msgModel) {
            this.messageModel = msgModel;
        }

        @Override
        public void onLoading(int progress) {
            // Voice uploads skip progress entirely: no progress value is stored, no database
            // update happens, and UploadManager gets nothing until onComplete.
            if (!messageModel.getMime().equals("MSG_MIME_VOICE")) {
                messageModel.setProgressLoader(progress);
                GreenDaoHelper.getInstance().msgModelDao.update(messageModel);
                // Progress is keyed by the row's database id as a string; removeProgress in
                // onComplete uses the same key.
                UploadManager.getInstance().notifyProgress(String.valueOf(messageModel.getId()), progress);
            }
        }

        @Override
        public void onComplete(Exception e, String strResponse) {
            // Success needs both no exception and a non-empty body. An empty body with no
            // exception falls to the failure branch below.
            if (e == null && !TextUtils.isEmpty(strResponse)) {

                LZL.i("strResponse:" + strResponse);
                UploadFileResult uploadFileResult;
                Gson gson = new Gson();
                try {
                    // A body that is not valid JSON is caught and treated like a non-OK result, so
                    // the message is marked as an error rather than crashing the callback.
                    uploadFileResult = gson.fromJson(strResponse, UploadFileResult.class);
                } catch (JsonParseException ex) {
                    uploadFileResult = null;
                }

                // The result field is compared ignoring case, so "ok" also counts as success.
                if (uploadFileResult != null && "OK".equalsIgnoreCase(uploadFileResult.getResult())) {
                    // On success, progress is set to 100. The service is then asked to send the
                    // message, through the application context rather than cxt.
                    messageModel.setProgressLoader(100);
                    //上传成功，通知发送消息
                    Intent intent = new Intent(MsgServiceBCReceiver.AC_MESSAGE_SEND);
                    intent.putExtra(MessageModelDao.Properties.MsgID.columnName, messageModel.getMsgID());
                    BeemApplication.getContext().sendBroadcast(intent);
                } else {
                    // The failure state is progress -1, IsError "true" and IsSending "false".
                    // forwardMessage checks these flags and refuses to forward such media.
                    messageModel.setProgressLoader(-1);
                    messageModel.setIsError("true");
                    messageModel.setIsSending("false");
                }
            } else {
                if (e != null) {
                    e.printStackTrace();
                }
                // Same failure state as above, used when the request itself failed or returned
                // nothing.
                messageModel.setProgressLoader(-1);
                messageModel.setIsError("true");
                messageModel.setIsSending("false");
            }
            // Runs on both outcomes: the row is saved, its progress entry is dropped, and the UI
            // is told to reload the message by msgID.
            GreenDaoHelper.getInstance().msgModelDao.update(messageModel);
            //通知发送图片状态改变了
            UploadManager.getInstance().removeProgress(String.valueOf(messageModel.getId()));
            Intent intent = new Intent(MsgUIBCReceiver.AC_SEND_RESULT);
            intent.putExtra(MessageModelDao.Properties.MsgID.columnName, messageModel.getMsgID());
            cxt.sendBroadcast(intent);
        }
    }

    /**
     * 系统收到的改变了的时候发送一次回执
     *
     * @param msgID
     */
    public void sendReadReceipt(String msgID) {
        // An empty or null msgID sends nothing.
        if (!TextUtils.isEmpty(msgID)) {
            Intent intent = new Intent(MsgServiceBCReceiver.AC_READED_SEND);
            intent.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
            cxt.sendBroadcast(intent);
        }
    }

    /**
     * 消息转发
     *
     * @param msgModel
     * @param requestCode
     */
    public void forwardMessage(MessageModel msgModel, int requestCode) {
        // Only own ("1") media messages that are still sending or have failed are blocked. For
        // example, an image with IsSending "true" shows the toast, while text, stickers and
        // received media are always forwarded.
        if (msgModel.getSendOrRcv().equals("1") && (msgModel.getIsSending().equals("true") || msgModel.getIsError().equals("true"))
                && (msgModel.getMime().equals("MSG_MIME_VIDEO") || msgModel.getMime().equals("MSG_MIME_VOICE")
                || msgModel.getMime().equals("MSG_MIME_IMAGE"))) {
            Toast.makeText(cxt, cxt.getString(R.string.can_not_forward), Toast.LENGTH_SHORT).show();
        } else {
            // The forward screen gets only the msgID, and its result returns through the
            // requestCode passed in.
            Intent intent = ChatForwardActivity.createIntent(cxt, msgModel.getMsgID());
            ((Activity) cxt).startActivityForResult(intent, requestCode);
        }

    }

    /**
     * 重新发送消息
     *
     * @param msgModel
     */
    public void resendMessage(final MessageModel msgModel, ChatView ac_ChatIV) {
        //先将数据库中的该消息删除
        deleteMessageFromDB(msgModel);
        // The old row is deleted before the new model is built. The resend then appears as a new
        // row inserted in its place.
        MessageModelBuilder mmb = new MessageModelBuilder();
        MessageModel model = mmb.createResendMessageModel(msgModel);
        //界面通知
        ac_ChatIV.onSendMessage(model);
        //持久化
        insertMessageToDB(model);
        //是图片，视频，语音
        if (model.getMime().equals("MSG_MIME_VIDEO") || model.getMime().equals("MSG_MIME_IMAGE") || model.getMime().equals("MSG_MIME_VOICE")) {
            //转发的直接发送，否则先上传，并且在成功回调中会发送消息给服务器
            if (model.getIsForward().intValue() == 1) {
                // A media message flagged IsForward 1 skips the upload and is broadcast directly.
                // getIsForward is unboxed here, so it must not be null.
                sendMessage(model.getMsgID());
            } else {
                new UploadAsyncTask(model.getMime(),
                        model.getLocalThumbnailFilePath(),
                        model.getLocalFilePath(),
                        model.getRemoteFileName(),
                        new HttpControl(false),
                        new MyHttpProgressCallBack(model)).execute();
            }
        } else {
            // Non-media messages have nothing to upload and go straight to the service.
            sendMessage(model.getMsgID());
        }

    }

    /**
     * Defaults to single chat. Only a ChatActivity context can switch it to group, and a context
     * that is not an Activity throws ClassCastException, which is caught and leaves the default.
     */
    public boolean checkIsSingleChat() {
        boolean isSingelChat = true;
        try {
            Activity ac = (Activity) cxt;
            if (ac instanceof ChatActivity) {
                isSingelChat = ((ChatActivity) ac).isSingleChat();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isSingelChat;
    }

    /**
     * 发送消息
     */
    public void sendMessage(String msgID) {
        // The service receives only the msgID, under the MsgID column name.
        Intent it3 = new Intent(MsgServiceBCReceiver.AC_MESSAGE_SEND);
        it3.putExtra(MessageModelDao.Properties.MsgID.columnName, msgID);
        cxt.sendBroadcast(it3);
    }

    protected void showNotify(String fromNickName, String text) {
        // The intent carries fromNickName under the FromNickName column name.
        Intent it13 = new Intent(MsgServiceBCReceiver.AC_GO_DESKTOP);
        it13.putExtra(MessageModelDao.Properties.FromNickName.columnName, fromNickName);
        cxt.sendBroadcast(it13);
    }

    public void handleVideo(final String videoPath, final ChatView ac_ChatIV, final Contact contact) {
        //检查文件完整性
        if (TextUtils.isEmpty(videoPath)) {
            // A missing path or file ends the call silently, with no dialog.
            return;
        }
        final File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return;
        }

        // Size in decimal megabytes: 2,500,000 bytes gives 2.5, shown as "2.50" in the
        // confirmation dialog.
        double contentLen = videoFile.length() / (1000 * 1000.0);
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setMessage(cxt.getString(R.string.message_send_vedionotice, String.format("%.2f", contentLen)));
        builder.setTitle(R.string.voice_label_dialog_title);
        builder.setPositiveButton(R.string.OkButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming starts the thumbnail work in an AsyncTask: a micro frame is
                        // cropped to 60x85, rounded, saved, and renamed before the message is
                        // sent.
                        new AsyncTask<Void, Void, String>() {
                            private String thumbnailPath = null; //视频缩略
                            @Override
                            protected String doInBackground(Void... params) {
                                // A null frame means no thumbnail. thumbnailPath stays null and
                                // onPostExecute shows the failure toast.
                                Bitmap sourceBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                if (sourceBitmap == null) {
                                    return null;
                                }
                                // OPTIONS_RECYCLE_INPUT frees the original frame, so only the
                                // cropped bitmap is kept in sourceBitmap.
                                sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, 60, 85, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                                Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(sourceBitmap, 6);

                                // The cache file is named from the path's hashCode plus the
                                // video's extension, so "/a/b.mp4" gives "<hash>.mp4". The rename
                                // below gives it the png suffix. A path with no dot throws here.
                                String path = (new File(StorageUtils.getCacheDirectory(cxt)
                                        , videoPath.hashCode() + videoPath.substring(videoPath.lastIndexOf(".")
                                        , videoPath.length()))).getAbsolutePath();

                                // If rounding returns null, thumbnailPath stays null and the
                                // failure toast follows.
                                if (bitmap != null) {
                                    thumbnailPath = ImageUtil.bitmapSaveLocal(bitmap, path);

                                    if (bitmap != null &&
                                            !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    if (sourceBitmap != null &&
                                            !sourceBitmap.isRecycled()) {
                                        sourceBitmap.recycle();
                                    }

                                    // Type 2 names the video thumbnail; sendVideoMessage later
                                    // derives the remote name from this file name.
                                    String fileName = FileUtils.createFileNameForChat(contact.getJID(), 2);
                                    File thumbnailFile = FileUtils.rename(new File(thumbnailPath), fileName + FileUtils.getPngScheme());
                                    thumbnailPath = thumbnailFile.getAbsolutePath();
                                }
                                return thumbnailPath;
                            }

                            @Override
                            protected void onPostExecute(String str) {
                                super.onPostExecute(str);
                                // The check reads the field, not the str parameter; both hold the
                                // same value because doInBackground returns the field.
                                if (TextUtils.isEmpty(thumbnailPath)) {
                                    if (cxt instanceof BaitaiBaseActivity) {
                                        ((BaitaiBaseActivity) cxt).showToast(R.string.get_thumbnail_fail);
                                    } else {
                                        Toast.makeText(cxt.getApplicationContext(), R.string.get_thumbnail_fail, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Both files are checked again because they may have been
                                    // removed while the thumbnail was being built.
                                    if (!new File(videoPath).exists() || !new File(thumbnailPath).exists()) {
                                        Toast.makeText(cxt, R.string.string_file_not_exist, Toast.LENGTH_SHORT).show();
                                    } else {
                                        sendVideoMessage(videoPath, thumbnailPath, contact, ac_ChatIV);
                                    }
                                }
                            }
                        }.execute();
                    }
                });

        builder.setNegativeButton(R.string.CancelButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //点击图片放大
    public void turnToImageZoom(String filePath, int requestCode) {
        // Opens the viewer only for a non-empty path that exists and is an image; anything else is
        // ignored. The path travels under the "PATH" extra.
        if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath) && FileUtils.isImage(filePath)) {
            Intent in = new Intent(cxt, ImageCompressionActivity.class);
            in.putExtra("PATH", filePath);
            ((Activity)cxt).startActivityForResult(in,requestCode);
        }
    }

    public void showBeginSendDialog(final String imagePath, final ChatView ac_ChatIV, final Contact contact) {
        // An empty path returns before any dialog is shown.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setMessage(cxt.getString(R.string.message_send_picnotice));
        builder.setTitle(R.string.voice_label_dialog_title);
        builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The thumbnail is built in run(). onSuccess dismisses the dialog and sends the
                // message; onFailure shows the toast without dismissing the dialog.
                new SafeAsyncTask<Void, Void, String>() {
                    private String thumbnailPath = null;//服务器上存储的小图

                    @Override
                    protected String run(Void... params) {

                        // The image thumbnail uses the same 60x85 size and corner radius 6 as the
                        // video path, and is saved under the path's hashCode with a png suffix.
                        Bitmap sourceBitmap = ImageUtil.getImageThumbnail(imagePath, 60, 85);
                        Bitmap thumbnailBitmap = ImageUtil.getRoundedCornerBitmap(sourceBitmap, 6);

                        String path = (new File(StorageUtils.getCacheDirectory(cxt),
                                imagePath.hashCode() + FileUtils.getPngScheme())).getAbsolutePath();
                        thumbnailPath = ImageUtil.bitmapSaveLocal(thumbnailBitmap, path);

                        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                            thumbnailBitmap.recycle();
                        }
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }

                        // Type 1 names image thumbnails; sendImageMessage later takes the remote
                        // name from this file.
                        String fileName = FileUtils.createFileNameForChat(contact.getJID(), 1);
                        File thumbnailFile = FileUtils.rename(new File(thumbnailPath), fileName + FileUtils.getPngScheme());
                        thumbnailPath = thumbnailFile.getAbsolutePath();
                        return thumbnailPath;
                    }

                    @Override
                    public void onSuccess(String str) {
                        //如果thumbnailPath为空的话
                        dialog.dismiss();
                        // An empty thumbnail path sends nothing and shows no message, apart from
                        // dismissing the dialog.
                        if(!TextUtils.isEmpty(thumbnailPath)){
                            if (!new File(imagePath).exists() || !new File(thumbnailPath).exists()) {
                                Toast.makeText(cxt, R.string.string_file_not_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                sendImageMessage(imagePath, thumbnailPath, contact, ac_ChatIV);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(cxt, R.string.string_file_not_exist, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });

        builder.setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Static, so the capture target path outlives this presenter and is shared by every instance.
     * Each takePhoto call overwrites it, and so does getTakeVideoIntent where output is set.
     */
    public static String tempFilePath;

    public void takePhoto(int requestCode) {
        try {
            // The path is stored before the camera starts, so it is already set when the result
            // comes back. Both a missing camera app and a non-Activity context are only logged.
            tempFilePath = FileUtils.getOutputMediaFileUri(cxt.getApplicationContext(), 1);
            ((Activity) cxt).startActivityForResult(getTakePickIntent(new File(tempFilePath)), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only ActivityNotFoundException is caught here; a context that is not an Activity makes the
     * cast throw to the caller.
     */
    public void takeVideo(int requestCode) {
        try {
            ((Activity) cxt).startActivityForResult(getTakeVideoIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size photo to the given file rather than
        // returning a small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }


    public Intent getTakeVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks for low-quality video, and the duration limit caps recording at 60
        // seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        // The output file is set only when this check passes. Otherwise the camera chooses where
        // to save, and tempFilePath keeps its previous value.
        if (ZHGUtils.hasJellyBean2()) {
            tempFilePath = FileUtils.getOutputMediaFileUri(cxt.getApplicationContext(), 2);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
        }
        return intent;
    }


    /**
     * Reloads the message by msgID and puts the fresh row into the list in place of the entry with
     * the same database id, scanning from the end. It returns null for an empty msgID or when no
     * entry matches.
     */
    public MessageModel replaceMessage(List<MessageModel> messageModelList, String msgId) {
        MessageModel msgModel = null;
        if (!TextUtils.isEmpty(msgId)) {
            msgModel = getMessageByIdFromDB(msgId);
            for (int i = messageModelList.size() - 1; i >= 0; i--) {
                if (msgModel.getId() == messageModelList.get(i).getId()) {
                    messageModelList.set(i, msgModel);//替换messageModelList位置上的被替换的UI
                    return msgModel;
                }
            }
        }
        return null;
    }

}
