/*
 * Fetches trend (feed) pages from the web server when one of two broadcasts arrives, caches them
 * in the local database, and tells the UI when each fetch ends. Refresh always requests from index
 * "0"/"0", while load-more resumes from the base and city indexes saved in SharedPreferences. Both
 * paths go through getTrendsFromHttp to build and send the request, then handleData replaces the
 * stored rows for that account and index pair and saves the next indexes. The preferences file is
 * chosen once, from the self JID read in the constructor, so this instance keeps using that
 * account's file.
 */
package com.obtelor.android.project.readKids.model.trends;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.lib.R;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.data.bean.ResultTrendsData;
import com.obtelor.android.project.readKids.data.bean.Trends;
import com.obtelor.android.project.readKids.data.bean.TrendsData;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.TrendModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TrendModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;

import de.greenrobot.dao.Property;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class TrendsServiceBCReceiver extends IBroadCastReceiver {

	/**
	 * Both action strings are registered in createIntentFilter and set by the static intent
	 * factories at the bottom; AC_SUFFER from IBroadCastReceiver is appended to each.
	 */
	public static final String BC_TRENDS_HTTP_LOADMORE = "^&8D@#$e_BC_TRENDS_HTTP_LOADMORE"
			+ AC_SUFFER;

	public static final String BC_TRENDS_HTTP_REFRESH = "^&8D@#$e_BC_TRENDS_HTTP_REFRESH"
			+ AC_SUFFER;

	/**
	 * Holds the next page's base and city index: handleData writes them and loadMoreTrendsFromHttp
	 * reads them.
	 */
	private SharedPreferences preferences;

	private static final String TREND_CITY_INDEX = "TREND_CITY_INDEX";

	private static final String TREND_BASE_INDEX = "TREND_BASE_INDEX";

	public TrendsServiceBCReceiver() {
		super();
		String selfJID = AccountManager.getInstance().getSelfJID();
		preferences = BeemApplication.getContext().getSharedPreferences(
				selfJID, Context.MODE_PRIVATE);
	}

	public IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BC_TRENDS_HTTP_REFRESH);
		intentFilter.addAction(BC_TRENDS_HTTP_LOADMORE);
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String intentAction = intent.getAction();
		if (BC_TRENDS_HTTP_REFRESH.equals(intentAction)) {
			// Network and database work is moved off onReceive, which runs on the main thread;
			// intents with any other action are ignored.
			BeemApplication.getContext().execBackgroundTask(new Runnable() {
				@Override
				public void run() {
					initTrendsFromHttp();
				}
			});
		} else if (BC_TRENDS_HTTP_LOADMORE.equals(intentAction)) {
			BeemApplication.getContext().execBackgroundTask(new Runnable() {
				@Override
				public void run() {
					loadMoreTrendsFromHttp();
				}
			});
		}
	}

	private void initTrendsFromHttp() {
		// Refresh always asks for the first page, and the broadcast below is sent even when the
		// fetch returned null, so listeners always get a completion signal.
		String baseindex = "0";
		String cityindex = "0";
		// 从网络获取数据
		ResultTrendsData resultTrendsData = getTrendsFromHttp(baseindex,
				cityindex);
		if (resultTrendsData != null)
			handleData(resultTrendsData, baseindex, cityindex);
		BeemApplication.getContext().sendBroadcast(
				new Intent(Constant.TL_OB_TREND_REFRESH));
	}

	/**
	 * 从网络获取数据
	 */
	private void loadMoreTrendsFromHttp() {
		// With nothing saved yet, both default to "0", so a first load-more asks for the same page
		// as a refresh.
		String baseindex = preferences.getString(TREND_BASE_INDEX, "0");
		String cityindex = preferences.getString(TREND_CITY_INDEX, "0");
		// 从网络获取数据
		ResultTrendsData resultTrendsData = getTrendsFromHttp(baseindex,
				cityindex);
		// On failure the intent goes out without index extras; on success it carries the indexes
		// that were requested, which are also the indexes the new rows were stored under, not the
		// next ones saved by handleData.
		Intent it = new Intent(Constant.TL_OB_TREND_LOADMORE);
		if (resultTrendsData == null) {
			BeemApplication.getContext().sendBroadcast(it);
		} else {
			handleData(resultTrendsData, baseindex, cityindex);
			it.putExtra("BASE_INDEX", baseindex);
			it.putExtra("CITY_INDEX", cityindex);
			BeemApplication.getContext().sendBroadcast(it);
		}
	}

	/**
	 * The URL is the account's web base plus a string resource path and query parameters, e.g.
	 * "...?loginname=<login>&baseindex=0&cityindex=0&jid=<name part of self JID>". The parsed
	 * result from NetTool is returned as is, and callers treat null as a failed request.
	 */
	private ResultTrendsData getTrendsFromHttp(String baseindex, String cityindex) {
		String loginname = AccountManager.getInstance().getLoginName();
		// The web base URL is looked up by the server part of the login name.
		String webUrl = SharePreferenceParamsManager.getInstance().getWeburl(
				StringUtils.parseServer(AccountManager.getInstance()
						.getLoginName()));
		String httpUrl = webUrl
				+ BeemApplication.getContext().getString(
						R.string.trendslistcction) + "?loginname=" + loginname
				+ "&baseindex=" + baseindex + "&cityindex=" + cityindex
				+ "&jid="
				+ StringUtils.parseName(AccountManager.getInstance().getSelfJID());
		LZL.i("httpUrl:" + httpUrl);
		ResultTrendsData resultTrendsData = (ResultTrendsData) NetTool.getHtmlResponse(httpUrl,
				ResultTrendsData.class);
		return resultTrendsData;
	}

	/**
	 * With an empty or missing list, a status of "true" deletes every cached trend for this
	 * account across all index pairs, and any other status leaves the cache alone. Either way it
	 * returns early, so the saved next indexes are not changed.
	 */
	private void handleData(ResultTrendsData resultTrendsData, String baseindex,
			String cityindex) {
		Trends trends = resultTrendsData.getResultData();
		if (trends == null || trends.getTrendslist() == null
				|| trends.getTrendslist().isEmpty()) {
			// 请求成功但没有数据时，清空本地动态
			if (resultTrendsData.getStatus().equals("true")) {
				TrendModelDaoImpl.delete(new Property[] { TrendModelDao.Properties.Owner_jid },
						new String[] { AccountManager.getInstance()
								.getSelfJID() });
			}
			return;
		} else {
			if (trends.getTrendslist().isEmpty())
				return;
		}

		ArrayList<TrendsData> trendsDatas = new ArrayList<TrendsData>(10);
		ArrayList<TrendModel> trendModels = new ArrayList<TrendModel>(10);
		String owner_jid = AccountManager.getInstance().getSelfJID();
		trendsDatas.addAll(trends.getTrendslist());
		// Each model is tagged with the owner and the indexes of this request, so a page can later
		// be replaced as a unit.
		for (int i = 0, size = trendsDatas.size(); i < size; i++) {
			TrendsData trendsData = trendsDatas.get(i);
			TrendModel trendModel = TrendModel.trendsDataToModel(trendsData);
			trendModel.setOwner_jid(owner_jid);
			trendModel.setBaseindex(baseindex);
			trendModel.setCityindex(cityindex);
			trendModels.add(trendModel);
		}
		// Delete before insert, so fetching the same page again replaces it instead of duplicating
		// it. For example, a fetch at baseindex "20" and cityindex "5" first removes this owner's
		// rows with those two values.
		TrendModelDaoImpl.delete(new Property[] {
				TrendModelDao.Properties.Owner_jid,
				TrendModelDao.Properties.Baseindex,
				TrendModelDao.Properties.Cityindex }, new String[] {
				owner_jid, baseindex, cityindex });
		GreenDaoHelper.getInstance().trendModelDao.insertInTx(trendModels);
		// Saves the next-page indexes returned by the server. commit writes synchronously, which
		// is acceptable because this runs on the background task.
		preferences.edit()
				.putString(TREND_BASE_INDEX,
						String.valueOf(trends.getBaseindex()))
				.putString(TREND_CITY_INDEX,
						String.valueOf(trends.getCityindex())).commit();
	}

	/**
	 * Broadcast this intent to trigger a refresh; createLoadMoreTrendsIntent below triggers the
	 * next page the same way.
	 */
	public static Intent createInitTrendsIntent() {
		Intent intent = new Intent();
		intent.setAction(BC_TRENDS_HTTP_REFRESH);
		return intent;
	}

	public static Intent createLoadMoreTrendsIntent() {
		Intent intent = new Intent();
		intent.setAction(BC_TRENDS_HTTP_LOADMORE);
		return intent;
	}
}
