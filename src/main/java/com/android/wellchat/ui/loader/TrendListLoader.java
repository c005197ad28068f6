/*
 * Loads the first page of trend entries for the logged-in account and links a broadcast observer
 * to the loader's lifecycle. The observer is registered when loading starts and unregistered on
 * reset, and it later replaces or extends the list that loadData supplies.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.obtelor.android.project.readKids.db.dao.TrendModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TrendModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.utils.AsyncLoader1;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class TrendListLoader extends AsyncLoader1<List<TrendModel>> {

	/**
	 * Loader id taken from the class hash code.
	 */
	public static final int ID = TrendListLoader.class.hashCode();

	public TrendListLoader(Context context) {
		super(context);
	}

	private TrendListObserver observer;

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// initObserver creates the observer only once, so restarting does not add a second
		// receiver.
		initObserver();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Exceptions from unregistering are caught and printed rather than thrown out of the
		// reset.
		releaseObserver();
	}

	public void initObserver() {
		try {
			if (observer == null) {
				observer = new TrendListObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseObserver() {
		try {
			if (observer != null) {
				getContext().unregisterReceiver(observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected List<TrendModel> loadData() throws Exception {
		// Initial capacity only; the query decides how many trends are returned.
		ArrayList<TrendModel> trendModels = new ArrayList<TrendModel>(10);

		// The first page is selected as rows owned by the own JID with Baseindex and Cityindex
		// both "0".
		trendModels
				.addAll(TrendModelDaoImpl.query(
						new Property[] { TrendModelDao.Properties.Owner_jid,
								TrendModelDao.Properties.Baseindex,
								TrendModelDao.Properties.Cityindex },
						new String[] { AccountManager.getInstance()
								.getSelfJID(), "0", "0" }));

		return trendModels;
	}
}
