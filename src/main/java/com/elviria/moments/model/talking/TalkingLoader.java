/*
 * Background loader that posts a talks request and parses the JSON reply into a TalkingModel. When
 * the status is "0", it stores the talks, their comments and the updated newest/oldest talk id
 * range in the local database. The constructor picks the URL and form fields by task id and
 * loadInBackground sends them, so the request is fixed when the loader is built. Any failure
 * returns a TalkingModel with result code -1.
 */
package com.elviria.moments.model.talking;

import android.content.Context;
import android.text.TextUtils;

import com.android.lzdevstructrue.mLoader.LZLoader;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.google.gson.Gson;
import com.elviria.moments.FriendsMomentsSDK;
import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.db.TalkingDaoImpl;
import com.elviria.moments.db.TalkingNewOldId;
import com.elviria.moments.db.TalkingNewOldIdDaoImpl;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talking.bll.TalkingModel;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelFinalData;

import java.util.HashMap;

public class TalkingLoader extends LZLoader<ModelBases> {
	private String pageHttpUrl = FriendsMomentsSDK.getInstance().getDataConfiguration().getWebUrl() + "/bytalkTopicsAction!allTalkQuery";
	private String newOldHttpUrl = ModelFinalData.serverBaseUrl;
	private String httpUrl;
	/**
	 * Form fields for the POST; the "httpUrl" entry carries the target URL and is removed before
	 * sending, so it is not posted as a field.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	
	/**
	 * @param uuid 唯一用户id
	 * @param id 分页的pageindex 或者 说说列表中最久说说的id
	 */
	public TalkingLoader(Context context,String uuid,String id,int taskid) {
		super(context);
		if(taskid == TalkingLogic.loaderId_getpagetalks){
			params.put("httpUrl", pageHttpUrl);
			params.put("userid", uuid);
			params.put("pageindex", id);
		}else if(taskid == TalkingLogic.loaderId_newestoldertalks){
			params.put("httpUrl", newOldHttpUrl);
		}
	}

	@Override
	public void initObserver() {
		
	}

	@Override
	public void releaseObserver() {
		
	}

	@Override
	public TalkingModel loadInBackground() {
		TalkingModel model = null;
		try {
			long newestid = -1;
			long oldestid = -1;
			// Starts from the stored range, or from -1/-1 when none is saved.
			TalkingNewOldId talkingNewOldId = TalkingNewOldIdDaoImpl.query();
			if(talkingNewOldId != null){
				newestid = talkingNewOldId.getNewestid();
				oldestid = talkingNewOldId.getOldestid();
			}
			String response = HttpUtils.getInstance().syncPost(params.remove("httpUrl"), params);
			Gson gson = new Gson();
			model = gson.fromJson(response, TalkingModel.class);
			if("0".equalsIgnoreCase(model.status)){
				model.resultCode = 0;
				for(Talking talk : model.resultData.list){
					// Widens the range with each talk: a stored newest of 10 and oldest of 5, with
					// ids 12 and 3, gives newest 12 and oldest 3. A non-numeric id throws, and the
					// whole result becomes -1, though comments already saved for earlier talks
					// stay saved.
					long talkid = Long.valueOf(talk.getTalkId());
					if(talkid > newestid){
						newestid = talkid;
					}
					if(oldestid == -1 || talkid < oldestid){
						oldestid = talkid;
					}
					if(talk.getImages() != null){
						talk.setCompressimgwidth(talk.getImages().compressimgwidth);
						talk.setCompressimgheight(talk.getImages().compressimgheight);
						// A non-empty description takes priority over compressimgurl as the image
						// URL.
						if(!TextUtils.isEmpty(talk.getImages().description)){
							talk.setCompressimgurl(talk.getImages().description);
						}else{
							talk.setCompressimgurl(talk.getImages().compressimgurl);
						}
					}
					talk.setIsSendSuccess(0);
					talk.setOnlyMine(Talking.talkSendBySelfOrOther);
					talk.setOwnerId(IndividualInfoIP.getLocalData().getUserId());
					for(Comment c : talk.commentList){
						c.setOwnerid(talk.getOwnerId());
					}
					CommentDaoImpl.save(talk.getTalkId(),talk.commentList);
				}
				TalkingDaoImpl.save(model.resultData.list);
				TalkingNewOldId talkingNewOldId1 = new TalkingNewOldId(null, newestid, oldestid);
				TalkingNewOldIdDaoImpl.save(talkingNewOldId1);
			}else{
				model = new TalkingModel(-1);
			}
		} catch (Exception e) {
			model = new TalkingModel(-1);
			e.printStackTrace();
		}
		return model;
	}

}
