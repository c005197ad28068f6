/*
 * Loads the first page of web-app entries for the logged-in account and ties a broadcast observer
 * to the loader's life. The observer is created when loading starts and unregistered on reset.
 * loadData supplies the initial list, which the observer later replaces or extends.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.obtelor.android.project.readKids.db.dao.NewWebAppModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.NewWebAppModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.android.lzdevstructrue.ui.AsyncLoader;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class NewWebAppListLoader extends AsyncLoader<List<NewWebAppModel>> {

	/**
	 * Loader id derived from the class hash, so each screen using this loader shares one id.
	 */
	public static final int ID = NewWebAppListLoader.class.hashCode();

	public NewWebAppListLoader(Context context) {
		super(context);
	}

	private NewWebAppListObserver observer;

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// The null check in initObserver keeps repeated start calls from registering a second
		// receiver.
		initObserver();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Unregisters the receiver on reset. Exceptions, such as one from a receiver that is not
		// registered, are caught and printed.
		releaseObserver();
	}

	public void initObserver() {
		try {
			if (observer == null) {
				observer = new NewWebAppListObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseObserver(){
		try{
			if(observer!=null){
				getContext().unregisterReceiver(observer);
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
     }
	

	@Override
	protected List<NewWebAppModel> loadData() throws Exception {
		// The capacity of 10 is only an initial size; the query result can be any length.
		ArrayList<NewWebAppModel> trendModels = new ArrayList<NewWebAppModel>(10); 
		
		// The first page is the row set for the own JID with base and city index both "0".
		trendModels.addAll(NewWebAppModelDaoImpl.query(new Property[]{NewWebAppModelDao.Properties.Owner_jid,NewWebAppModelDao.Properties.Base_index,NewWebAppModelDao.Properties.City_index}, 
				new String[]{AccountManager.getInstance().getSelfJID(),"0","0"}));
				
		return trendModels;
	}
}
