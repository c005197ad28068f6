/*
 * Loader callbacks for the two talks tasks: initLoader packs the caller's two strings into a
 * Bundle under task-specific keys, onCreateLoader unpacks them into a TalkingLoader, and
 * onLoadFinished posts the resulting TalkingModel on the default EventBus. getInfc hands out a new
 * TalkingLogic wrapped by ModelInvocationHandler.
 */
package com.elviria.moments.model.talking;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elviria.moments.MApplication;
import com.elviria.moments.model.talking.bll.TalkingModel;
import com.elviria.moments.models.ModelBaseLogic;
import com.elviria.moments.models.ModelBases;
import com.elviria.moments.models.ModelInvocationHandler;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class TalkingLogic extends ModelBaseLogic implements TalkingInfc{
	/**
	 * Each id is a random hash chosen once per class load, so it differs between runs and a stored
	 * value would not match later.
	 */
	public static final int loaderId_getpagetalks = UUID.randomUUID().hashCode();
	public static final int loaderId_newestoldertalks = UUID.randomUUID().hashCode();

	@Override
	public Loader<ModelBases> onCreateLoader(int loaderid, Bundle bundle) {
		Loader<ModelBases> userLoader = null;
		if(loaderId_getpagetalks == loaderid){
			String uuid = bundle.getString("uuid");
			String pageIndex = bundle.getString("pageIndex");
			userLoader = new TalkingLoader(MApplication.getAppContext(), uuid,pageIndex,loaderid);
		}else if(loaderId_newestoldertalks == loaderid){
			String uuid = bundle.getString("uuid");
			String currentid = bundle.getString("currentid");
			userLoader = new TalkingLoader(MApplication.getAppContext(), uuid,currentid,loaderid);
		}
		return userLoader;
	}

	@Override
	public void onLoadFinished(Loader<ModelBases> loader, ModelBases data) {
		if(data instanceof TalkingModel){
			TalkingModel talking = (TalkingModel) data;
			EventBus.getDefault().post(talking);
		}
	}

	@Override
	public void initLoader(LoaderManager loaderManager, int loaderid,String...params) {
		Bundle bundle = new Bundle();
		if(loaderid == loaderId_getpagetalks){
			bundle.putString("uuid", params[0]);
			bundle.putString("pageIndex", params[1]);
			loaderManager.initLoader(loaderid, bundle, this);
		}else if(loaderId_newestoldertalks == loaderid){
			bundle.putString("uuid", params[0]);
			bundle.putString("currentid", params[1]);
			loaderManager.initLoader(loaderid, bundle, this);
		}
	}
	
	public static TalkingInfc getInfc(){
		TalkingInfc infc = (TalkingInfc) new ModelInvocationHandler().getProxyed(new TalkingLogic());
		return infc;
	}
}
