/*
 * Receives refresh and load-more broadcasts for the web-app list and pushes a new list into the
 * loader directly. It queries the database on the receiver's callback instead of running a load.
 * The static factories build the matching intents, and the constructor registers the receiver on
 * the loader's context. Any in-flight load is cancelled before each delivery so it cannot
 * overwrite the pushed list.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.dao.NewWebAppModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.NewWebAppModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class NewWebAppListObserver extends IBroadCastReceiver {
	private NewWebAppListLoader loader;

	public NewWebAppListObserver(NewWebAppListLoader loader) {
		this.loader = loader;
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			loader.getContext().registerReceiver(this, createIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			loader.getContext().registerReceiver(this, createIntentFilter());
		}
	}

	private IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.OB_TREND_REFRESH);
		intentFilter.addAction(Constant.OB_TREND_LOADMORE);
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Constant.OB_TREND_REFRESH)) {
			loader.cancelLoad();
			// Refresh replaces the list with the first page only, dropping any pages appended by
			// earlier load-more events.
			loader.deliverResult(getTrendsFromDB("0", "0"));
		} else if (intent.getAction().equals(Constant.OB_TREND_LOADMORE)) {
			loader.cancelLoad();
			String baseIndex = intent.getStringExtra("BASE_INDEX");
			String cityIndex = intent.getStringExtra("CITY_INDEX");
			// Copies the loader's current data so the appended page does not change the list the
			// loader still holds.
			List<NewWebAppModel> trendModels = new ArrayList<NewWebAppModel>(
					loader.getData());
			// A page is appended only when both index extras are present and non-empty. The
			// no-argument load-more intent therefore just redelivers the current list.
			if (!TextUtils.isEmpty(baseIndex) && !TextUtils.isEmpty(cityIndex)) {
				if (TextUtils.isEmpty(baseIndex)) {
					baseIndex = "0";
				}

				if (TextUtils.isEmpty(cityIndex)) {
					cityIndex = "0";
				}

				List<NewWebAppModel> moreModels = getTrendsFromDB(baseIndex,
						cityIndex);

				trendModels.addAll(moreModels);
			}

			loader.deliverResult(trendModels);
		}

	}

	/**
	 * Same owner, base index and city index filter as the loader's loadData, parameterised by page
	 * indexes.
	 */
	private ArrayList<NewWebAppModel> getTrendsFromDB(String baseIndex,
			String cityIndex) {
		ArrayList<NewWebAppModel> trendModels = new ArrayList<NewWebAppModel>(
				10);

		trendModels
				.addAll(NewWebAppModelDaoImpl
						.query(new Property[] {
								NewWebAppModelDao.Properties.Owner_jid,
								NewWebAppModelDao.Properties.Base_index,
								NewWebAppModelDao.Properties.City_index },
								new String[] {
										AccountManager.getInstance()
												.getSelfJID(), baseIndex,
										cityIndex }));

		return trendModels;
	}

	public static Intent createRefreshTrendsIntent() {
		Intent intent = new Intent();
		intent.setAction(Constant.OB_TREND_REFRESH);

		return intent;
	}
	
	/**
	 * Builds the intent that appends the page stored under these base and city indexes.
	 */
	public static Intent createLoadMoreTrendsIntent(String baseindex, String cityindex) {
		Intent intent = new Intent();
		intent.setAction(Constant.OB_TREND_LOADMORE);
		intent.putExtra("BASE_INDEX", baseindex);
		intent.putExtra("CITY_INDEX", cityindex);

		return intent;
	}

	/**
	 * Carries no indexes, so receiving it redelivers the current list without querying.
	 */
	public static Intent createLoadMoreTrendsIntent() {
		Intent intent = new Intent();
		intent.setAction(Constant.OB_TREND_LOADMORE);

		return intent;
	}
}
