/*
 * Builds MessageModel objects for outgoing chat messages. Every send-type factory starts from
 * wrapMessageModel, which fills the shared header: a nanoTime-based ID, the signed-in account from
 * AccountManager, status flags, a server-format timestamp and the single/group type. Each factory
 * then sets only the fields its kind needs, plus a MIME constant from MsgNewExtention. Resend and
 * forward also build a fresh header and then pull the payload across with copyMessage, so they get
 * a new ID and time but keep the original content. Read receipts skip the shared header entirely.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.location.GpsInfo;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

/**
 * Message Model构建类
 */
public class MessageModelBuilder {


    /**
     * Returns System.nanoTime(), which is a monotonic reading rather than wall-clock time.
     * wrapMessageModel turns it into the message ID string, e.g. 84215503112 becomes
     * "84215503112". Nothing here checks that an ID has not been used before.
     */
    public long generateId() {
        return System.nanoTime();
    }

    /**
     * Creates the common part of every outgoing message, which the callers then add to or
     * overwrite. The other party's JID and nickname go into the from fields and the signed-in
     * account's into the to fields. The message starts flagged as sending, unread and error-free,
     * with progress 0 and an unread-statistics flag of 1.
     */
    private MessageModel wrapMessageModel(boolean isSingleChat, String othersJID, String othersNickName) {
        String selfJID = AccountManager.getInstance().getSelfJID();
        String selfNickName = AccountManager.getInstance().getSelfDisplayName();
        MessageModel messageModel = new MessageModel();
        long id = generateId();
        messageModel.setMsgID(String.valueOf(id));
        messageModel.setFromJID(othersJID);
        messageModel.setFromNickName(othersNickName);
        messageModel.setProgressLoader(0);
        messageModel.setIsError("false");
        messageModel.setIsRead("false");
        messageModel.setIsSending("true");
        messageModel.setSendOrRcv("1");
        // The timestamp is taken at build time and converted by ZHGUtils to the server time
        // format. A resend or forward therefore carries the time it was rebuilt, not the
        // original's time.
        messageModel.setTimeStamp(ZHGUtils.localTimeToServerFormatTime(System.currentTimeMillis()));
        messageModel.setToJID(selfJID);
        messageModel.setToNickName(selfNickName);
        messageModel.setUnReadStatisticsFlag(1);
        // Type "1" marks a single chat and "2" a group chat. createResendMessageModel depends on
        // this when it compares the stored type with "1".
        if (isSingleChat) {
            messageModel.setMessageType("1");
        } else {
            messageModel.setMessageType("2");
        }
        // For both chat kinds, the group member JID is the own account and the group name is the
        // other party's nickname.
        messageModel.setGroupMemberJID(selfJID);
        messageModel.setGroupName(othersNickName);

        return messageModel;
    }

    /**
     * 创建文本消息
     *
     * @param isSingleChat  是否是单聊天
     * @param text          文本内容
     * @param othersJID     当前聊天对象jid
     * @param othersNickName 当前聊天对象名称
     * @return MessageModel
     */
    public MessageModel createTextMessageForSend(boolean isSingleChat,
                                                 String text,
                                                 String othersJID,
                                                 String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat,
                othersJID, othersNickName);

        // Text messages carry their content directly in the body, unlike the media kinds, whose
        // body is only a placeholder string.
        messageModel.setBody(text);
        messageModel.setMime(MsgNewExtention.MIME_TEXT);

        return messageModel;
    }

    /**
     * create menssageModel, after you get gpsinfo
     *
     * @param isSingleChat true is single chat activity, or false is group chat activity
     * @param gpsInfo      gpsInfo you get
     * @param othersJID    jid of target user
     * @return MessageModel
     */
    public MessageModel createLocationMessageForSend(boolean isSingleChat,
                                                     GpsInfo gpsInfo,
                                                     String othersJID,
                                                     String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);

        // The address string is stored twice, as the body and as the location. Latitude and
        // longitude are taken from the GpsInfo as Double values.
        messageModel.setBody(gpsInfo.getAddress());
        messageModel.setLatitude(Double.valueOf(gpsInfo.getLatitude()));
        messageModel.setLongitude(Double.valueOf(gpsInfo.getLongitude()));
        messageModel.setLocation(gpsInfo.getAddress());
        messageModel.setMime(MsgNewExtention.MIME_LOCATION);

        return messageModel;
    }

    /**
     * 创建图片消息体
     *
     * @param isSingleChat  是否单人聊天
     * @param imageLocalPath  本地磁盘图片全路径
     * @param thumbnailPath 本地磁盘缩略图全路径
     * @param remoteFileName  文件储存于数据库的 相对路径 + 文件名（不含域名）
     * @param imgWidth      图片宽度
     * @param imgHeight     图片高度
     * @param othersJID     当前聊天对象jid
     * @param othersNickName 当前聊天对象名称
     * @return MessageModel
     */
    public MessageModel createImageMessageForSend(boolean isSingleChat,
                                                  String imageLocalPath,
                                                  String thumbnailPath,
                                                  String remoteFileName,
                                                  int imgWidth,
                                                  int imgHeight,
                                                  String othersJID,
                                                  String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);

        messageModel.setResWidth(imgWidth);
        messageModel.setResHeight(imgHeight);
        // remoteFileName holds the relative path and file name as stored on the server side,
        // without a domain. localFilePath and the thumbnail path point at files on this device,
        // and both sets are kept on the model.
        messageModel.setRemoteFileName(remoteFileName);
        messageModel.setLocalFilePath(imageLocalPath);

        messageModel.setLocalThumbnailFilePath(thumbnailPath);
        messageModel.setMime(MsgNewExtention.MIME_IMAGE);
        // Media messages get a localized placeholder body from the app's string resources instead
        // of real content. The payload is reached through the file fields set above.
        messageModel.setBody(BeemApplication.getContext().getString(R.string.coming_new_image_message));

        return messageModel;
    }

    /**
     * 创建语音消息体
     *
     * @param isSingleChat true is single chat activity, or false is group chat activity
     * @param othersJID     当前聊天对象jid
     * @return MessageModel
     */
    public MessageModel createVoiceMessageForSend(boolean isSingleChat,
                                                  String voiceLocalPath,
                                                  String remoteFileName,
                                                  int resLength,
                                                  String othersJID,
                                                  String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);

        // resLength is stored exactly as the caller passes it; no unit conversion happens here.
        messageModel.setResLength(resLength);
        messageModel.setLocalFilePath(voiceLocalPath);
        messageModel.setRemoteFileName(remoteFileName);

        messageModel.setMime(MsgNewExtention.MIME_VOICE);
        // As with images, the body is only a resource placeholder; the recording itself is
        // referenced by the local path and remote name.
        messageModel.setBody(BeemApplication.getContext().getString(R.string.coming_new_voice_message));

        return messageModel;
    }

    /**
     * 创建视频消息体
     *
     * @param isSingleChat  是否是单聊
     * @param videoLocalPath  视频的磁盘全路径
     * @param thumbnailPath 视频缩略图磁盘全路径
     * @param remoteFileName  文件储存于数据库的 相对路径 + 文件名（不含域名）
     * @param width         视频宽度
     * @param height        视频高度
     * @param othersJID     当前聊天对象jid
     * @param othersNickName 当前聊天对象
     * @return MessageModel
     */
    public MessageModel createVideoMessageForSend(boolean isSingleChat,
                                                  String videoLocalPath,
                                                  String thumbnailPath,
                                                  String remoteFileName,
                                                  int width,
                                                  int height,
                                                  String othersJID,
                                                  String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);

        // Video fills the width, height, remote name, local path and thumbnail fields exactly as
        // images do. Only the MIME constant and the placeholder body differ.
        messageModel.setResWidth(width);
        messageModel.setResHeight(height);
        messageModel.setRemoteFileName(remoteFileName);
        messageModel.setLocalFilePath(videoLocalPath);

        messageModel.setLocalThumbnailFilePath(thumbnailPath);
        messageModel.setMime(MsgNewExtention.MIME_VIDEO);
        messageModel.setBody(BeemApplication.getContext().getString(R.string.coming_new_video_message));

        return messageModel;
    }

    /**
     * 发送表情消息
     *
     * @param isSingleChat 是否单聊天
     * @param sticker       表情名称
     * @param othersJID     当前聊天对象jid
     * @param othersNickName 当前聊天对象名称
     * @return MessageModel
     */
    public MessageModel createStickerMessageForSend(boolean isSingleChat,
                                                    String sticker,
                                                    String othersJID,
                                                    String othersNickName) {
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);

        messageModel.setMime(MsgNewExtention.MIME_STICKER);
        // Stickers have no file of their own here: the sticker name is stored in remoteFileName,
        // and the body is a placeholder.
        messageModel.setRemoteFileName(sticker);
        messageModel.setBody(BeemApplication.getContext().getString(R.string.coming_new_sticker_message));

        return messageModel;
    }

    /**
     * 创建重发Message Model
     *
     * @param messageModel messageModel
     * @return 返回重发消息体
     */
    public MessageModel createResendMessageModel(MessageModel messageModel) {
        // The new header is built from the old message's from fields, which wrapMessageModel
        // filled with the other party, so the resend targets the same chat. A stored type of "1"
        // gives a single chat; any other value gives a group chat.
        MessageModel newMsg = wrapMessageModel(
                messageModel.getMessageType().equals("1"),
                messageModel.getFromJID(),
                messageModel.getFromNickName());
        // getIsForward() is compared with equals(1). A forwarded original starts its resend at
        // progress 100, matching createForwardMessageModel; any other value starts it at 0.
        if (!messageModel.getIsForward().equals(1)) {
            newMsg.setProgressLoader(0);
        } else {
            newMsg.setProgressLoader(100);
        }
        newMsg.setIsForward(messageModel.getIsForward());
        // copyMessage runs last, so the original MIME type, body, file and location fields replace
        // the header defaults. It leaves ID, JIDs, time, progress and the forward flag alone, so
        // the values set above survive.
        copyMessage(messageModel, newMsg);
        return newMsg;
    }

    /**
     * createReadReceiptMessageModel
     *
     * @param messageModel messageModel
     * @return msg
     */
    public MessageModel createReadReceiptMessageModel(MessageModel messageModel) {
        // A read receipt is not built by wrapMessageModel. It reuses the original message ID
        // rather than a new one and keeps the original from and to JIDs unchanged. It uses
        // MIME_IS_READ as both MIME and body and is always type "1", whatever the chat kind.
        MessageModel msg = new MessageModel();
        msg.setMsgID(messageModel.getMsgID());
        msg.setMime(MsgNewExtention.MIME_IS_READ);
        msg.setBody(MsgNewExtention.MIME_IS_READ);
        msg.setMessageType("1");
        msg.setFromJID(messageModel.getFromJID());
        msg.setToJID(messageModel.getToJID());
        return msg;
    }

    /**
     * createForwardMessageModel
     *
     * @param isSingleChat independent variable
     * @param msgModel     messageModel
     * @param othersJID    messageModel
     * @param othersNickName    messageModel
     * @return messageModel
     */
    public MessageModel createForwardMessageModel(boolean isSingleChat,
                                                         MessageModel msgModel,
                                                         String othersJID,
                                                         String othersNickName) {
        // A forward is addressed to the chat passed in and gets a new ID and time. It is marked
        // with forward flag 1 and progress 100, and then takes its content from msgModel through
        // copyMessage.
        MessageModel messageModel = wrapMessageModel(isSingleChat, othersJID, othersNickName);
        messageModel.setIsForward(1);
        messageModel.setProgressLoader(100);
        copyMessage(msgModel, messageModel);
        return messageModel;
    }

    /**
     * 内容复制
     *
     * @param oldMsg oldMsg
     * @param newMsg newMsg
     */
    private void copyMessage(MessageModel oldMsg, MessageModel newMsg) {
        // Copies only payload fields: size, length, remote name, local paths, MIME, body,
        // coordinates and location. Header fields such as ID, JIDs, timestamp, status flags,
        // progress and forward flag stay as newMsg already has them.
        newMsg.setResWidth(oldMsg.getResWidth());
        newMsg.setResHeight(oldMsg.getResHeight());
        newMsg.setResLength(oldMsg.getResLength());
        newMsg.setRemoteFileName(oldMsg.getRemoteFileName());
        newMsg.setLocalFilePath(oldMsg.getLocalFilePath());
        newMsg.setLocalThumbnailFilePath(oldMsg.getLocalThumbnailFilePath());
        newMsg.setMime(oldMsg.getMime());
        newMsg.setBody(oldMsg.getBody());
        newMsg.setLatitude(oldMsg.getLatitude());
        newMsg.setLongitude(oldMsg.getLongitude());
        newMsg.setLocation(oldMsg.getLocation());
    }

}
