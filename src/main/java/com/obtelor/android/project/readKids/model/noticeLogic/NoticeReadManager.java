/*
 * Reports notices as read to the web server and, on success, marks them read in the local notice
 * table. readReply posts one read message naming comma-joined sender JIDs and notice IDs.
 * readReplyAll collects every received notice whose own status is 3, sends them in a single
 * readReply call, and updates the database only when the response contains "true".
 */
package com.obtelor.android.project.readKids.model.noticeLogic;

import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/***********
 * 自动标记已读
 */
public class NoticeReadManager {
	
	/**
	 * @param toJID 用户的JID号，用”，“分隔多个，不可以有空格
	 * @param ids 通知id，用”，“分隔多个，不可以有空格
	 */
	public static void readReply(final String toJID,final String ids,HttpProgressCallBack callBack){
		String url = SharePreferenceParamsManager.getInstance()
                .getWeburl(StringUtils.parseServer(AccountManager
						.getInstance().getLoginName()))
                + "sendMessageAction";
		// With no network nothing is posted and the callback is never called.
		if (NetTool.isConnected(BeemApplication.getContext())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sender", AccountManager.getInstance().getSelfJID());
			params.put("body", "MSG_MIME_READ");
			params.put("nickname", AccountManager.getInstance()
					.getSelfDisplayName());
			params.put("items", toJID);
			params.put("type", 98 + "");
			params.put("msgid", ids);
			HttpUtils.getInstance().asyncPost(url, params, callBack);
		}
	}
	
	public static void readReplyAll(){
		LZL.i("-------------------锁屏了-------------------------");
		final NoticeMsgDB noticeDB = new NoticeMsgDB(BeemApplication.getContext(), null);
		List<NoticeModel>list= noticeDB.queryRCVOrderByTime();
		final List<String> noReadIDS=new ArrayList<String>();//未读的ids-list 用来提交url异步后的db.updateLotsOfReaded
		final List<String> noReadJIDS=new ArrayList<String>();
		for (NoticeModel notice : list) {
			String selfRRStatus=notice.getSelfRRStatus();
			try{
				// 3: 未读
				if(3==Integer.parseInt(selfRRStatus)){
					noReadIDS.add(notice.getId());
					noReadJIDS.add(StringUtils.parseName(notice.getFromJID()));
				}
			}catch(Exception e){
				
			}
		}
		if(noReadIDS.size()>0){
			StringBuilder sbIds =new StringBuilder();
			StringBuilder sbJIDS =new StringBuilder();
			for (int i = 0; i < noReadIDS.size(); i++) {
				sbIds.append(noReadIDS.get(i)).append(",");
				sbJIDS.append(noReadJIDS.get(i)).append(",");
			}
			// The size check guarantees a trailing comma exists to drop; IDs 12 and 15 become
			// "12,15".
			sbIds.deleteCharAt(sbIds.length()-1);
			sbJIDS.deleteCharAt(sbJIDS.length()-1);
			LZL.i("+++所有未读通知JID集合 = %s ", sbJIDS.toString());
			LZL.i("+++所有未读通知ID集合 = %s ", sbIds.toString());
			NoticeReadManager.readReply(sbJIDS.toString(), sbIds.toString(),new HttpProgressCallBack() {
				@Override
				public void onLoading(int progress) {
				}
				@Override
				public void onComplete(Exception e, String strResponse) {
					if(e!=null){
						LZL.e(e);
					}
					LZL.v(strResponse);
					if(strResponse!=null&&strResponse.contains("true")){
						Gson gson=new Gson();
						String ids=gson.toJson(noReadIDS);
						// Gson renders the list as ["12","15"]; cutting the first and last
						// character leaves "12","15", the quoted, comma-separated form given to
						// updateLotsOfReaded.
						ids=ids.substring(1,ids.length()-1);
						noticeDB.updateLotsOfReaded(ids);
					}
				}
			});
		}
	}
	
	
	
}
