/*
 * Entry point for a user's talks: getLocalData reads them with their comments straight from the
 * local database, while getHttpData and getNewestOlderData start background loads through the
 * proxied TalkingLogic. When a load finishes, onEvent takes the TalkingModel that TalkingLogic
 * posts on EventBus, removes whichever loader is still registered and passes the model and that
 * loader id to the TalkingIView.
 */
package com.elviria.moments.model.talking;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.db.CommentDaoImpl;
import com.elviria.moments.db.TalkingDaoImpl;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talking.bll.TalkingModel;
import com.elviria.moments.model.talking.bll.Talkings;
import com.elviria.moments.models.ModelBaseIP;

import java.util.List;

public class TalkingIP extends ModelBaseIP {
	private TalkingIView iview;
	private TalkingInfc infc;
	
	public TalkingIP(TalkingIView iview, LoaderManager loaderManager){
		super(loaderManager);
		this.iview = iview;
		infc = TalkingLogic.getInfc();
	}
	
	/**
	 * 本地获取当前用户的所有说说
	 * @param currentcount 当前显示长度
	 * @return 说说集合
	 */
	public static Talkings getLocalData(int currentcount){
		// Filters by the current user's id and the visible-to-others flag, with currentcount
		// passed on as the displayed length.
		List<Talking> talks = TalkingDaoImpl.query(IndividualInfoIP.getLocalData().getUserId(),Talking.talkSendBySelfOrOther,currentcount);
		Talkings talkings = null;
		// An empty result gives null rather than an empty Talkings, so callers must check for
		// null.
		if(talks.size() != 0){
			for (Talking talk : talks) {
				List<Comment> comments = CommentDaoImpl.query(talk.getTalkId());
				talk.commentList = comments;
			}
			talkings = new Talkings();
			talkings.list = talks;
		}
		return talkings;
	}
	
	/**
	 * 网络获取当前用户所有说说
	 */
	public void getHttpData(String uuid,String pageIndex){
		infc.initLoader(loaderManager,TalkingLogic.loaderId_getpagetalks,uuid,pageIndex);
	}
	
	/**
	 * 获取本地数据库最新、最老说说id对应的说说集合
	 */
	public void getNewestOlderData(String userid,String currenttalkid){
		infc.initLoader(loaderManager, TalkingLogic.loaderId_newestoldertalks, userid,currenttalkid);
	}
	
	public void onEvent(TalkingModel talkings){
		int taskid = 0;
		// If both loaders are present, both are removed and taskid ends as the newest/oldest id;
		// if neither is present, taskid stays 0.
		if(loaderManager.getLoader(TalkingLogic.loaderId_getpagetalks) != null){
			deleteLoader(TalkingLogic.loaderId_getpagetalks);
			taskid = TalkingLogic.loaderId_getpagetalks;
		}
		if(loaderManager.getLoader(TalkingLogic.loaderId_newestoldertalks) != null){
			deleteLoader(TalkingLogic.loaderId_newestoldertalks);
			taskid = TalkingLogic.loaderId_newestoldertalks;
		}
		iview.talkingsHttpLoaderCallBack(talkings,taskid);
	}
}
