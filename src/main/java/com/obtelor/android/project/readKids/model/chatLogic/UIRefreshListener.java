package com.obtelor.android.project.readKids.model.chatLogic;

/**
 * UI监听类
 */
public interface UIRefreshListener
{
    /**
     * 消息头像改变
     * 
     * @param fromJID
     */
    public void onAvaterChanged(String fromJID);
    
    /**
     * 已读监听
     * 
     * @param msgID
     */
    public void onReaded(String msgID);
    
    /**
     * 新消息监听
     * 
     * @param msgID
     */
    public void onNewMsgComing(String msgID);
    
    /**
     * 消息发送完毕监听(新状态消息替换)
     * 
     * @param msgID
     * @param isSendResult true 为发送结果，false 为自己已读结果
     */
    public void onReplaceMsg(String msgID, boolean isSendResult);
    
    /**
     * 接受消息用户不存在
     */
    public void onReceiverNotExist();
}
