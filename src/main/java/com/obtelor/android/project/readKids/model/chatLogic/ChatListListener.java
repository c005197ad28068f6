/*
 * Callbacks a chat message list uses to report events to its host: send-state updates, single or
 * full deletion, resend, forwarding, voice playback state, avatar clicks and read receipts. Most
 * pass the MessageModel concerned; onAvaterClick passes a JID and nickname, and the delete-all and
 * voice stop/playing callbacks pass nothing.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import com.obtelor.android.project.readKids.db.model.MessageModel;

public interface ChatListListener {
	/**
	 * 信息的发送状态接口回调
	 * @param inMessage  发送中或者发送完成的信息
	 */
	public void onUpdate(MessageModel inMessage);
	/**
	 * 信息删除接口回调，供删除全部历史消息使用
	 */
	public void onDeleteAllMessages();
	
	/**
	 * 信息删除接口回调，供删除指定某一条历史消息时使用
	 */
	public void onDeleteOneMessage(MessageModel inMessage);

	/**
	 * 信息重新发送接口回调
	 */
	public void onReSend(MessageModel inMessage);
	
	/**
	 * 语音消息自动播放时调用的接口回调
	 */
	public void onVoiceReaded(MessageModel inMessage);
	
	/**
	 * 语音消息在ListView中停止时被调用的接口回调
	 */
	public void onVoiceStop();
	
	/**
	 * 语音消息在ListView中正在播放时被调用的接口回调
	 */
	public void onVoicePlaying();
	/**
	 * 消息被转发接口回调
	 */
	public void onForwardSend(MessageModel inMessage);
	
	/**
	 * 头像被点击接口回调
	 */
	public void onAvaterClick(String jid,String nickName);
	
	/**
	 * 接收对方已读反馈消息接口回调
	 */
	public void onReaded(MessageModel inMessage);
}
