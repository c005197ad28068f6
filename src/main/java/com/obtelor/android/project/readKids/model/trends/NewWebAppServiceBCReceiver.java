/*
 * Loads the board list over HTTP page by page and mirrors each page into the local NewWebAppModel
 * table. A refresh broadcast always fetches from index 0. A load-more broadcast resumes from the
 * base and city indexes that handleData saved, in a per-user SharedPreferences file, after the
 * last successful page. Both run on the application's background task runner and end with their
 * own broadcast, so screens can reload from the database.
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
import com.obtelor.android.project.readKids.data.bean.BoardData;
import com.obtelor.android.project.readKids.data.bean.Boards;
import com.obtelor.android.project.readKids.data.bean.ResultBoardsData;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.NewWebAppModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.NewWebAppModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.model.IBroadCastReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;

import de.greenrobot.dao.Property;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class NewWebAppServiceBCReceiver extends IBroadCastReceiver {

    /**
     * The two actions this receiver handles. NewTrendsManager sends the refresh action at start-up
     * through createInitTrendsIntent.
     */
    public final static String BC_NEWWEBAPP_HTTP_REFRESH = "^&8D@#$e_BC_NEWWEBAPP__HTTP_REFRESH" + AC_SUFFER;
    public final static String BC_NEWWEBAPP_HTTP_LOADMORE = "^&8D@#$e_BC_NEWWEBAPP__HTTP_LOADMORE" + AC_SUFFER;

    /**
     * Keys for the paging cursor that handleData saves and loadMoreTrendsFromHttp reads.
     */
    private final static String TREND_BASE_INDEX = "NEWWEBAPP_BASE_INDEX";
    private final static String TREND_CITY_INDEX = "NEWWEBAPP__INDEX";
    private SharedPreferences preferences;

    public NewWebAppServiceBCReceiver() {
        String selfJID = AccountManager.getInstance().getSelfJID();
        // The preferences file is named after the user's JID, so each account keeps its own
        // cursor. The JID must therefore be known when the receiver is built.
        preferences = BeemApplication.getContext().getSharedPreferences(selfJID, Context.MODE_PRIVATE);
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BC_NEWWEBAPP_HTTP_REFRESH);
        intentFilter.addAction(BC_NEWWEBAPP_HTTP_LOADMORE);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (BC_NEWWEBAPP_HTTP_REFRESH.equals(intentAction)) {
            // Network and database work move off the main thread here, through the application's
            // background task runner.
            BeemApplication.getContext().execBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    initWebAppFromHttp();
                }
            });
        } else if (BC_NEWWEBAPP_HTTP_LOADMORE.equals(intentAction)) {
            BeemApplication.getContext().execBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    loadMoreTrendsFromHttp();
                }
            });
        }
    }

    /**
     * 更新trends
     *
     */
    private void initWebAppFromHttp() {
        // Refresh always asks for the first page, whatever cursor is saved. A successful result
        // then overwrites the saved cursor in handleData.
        String baseindex = "0";
        String cityindex = "0";
        ResultBoardsData resultTrendsData = getTrendsFromHttp(baseindex, cityindex);
        if (resultTrendsData != null) {
            handleData(resultTrendsData, baseindex, cityindex);
        }
        // Sent whether or not the request succeeded, so listeners hear about failed refreshes too.
        BeemApplication.getContext().sendBroadcast(new Intent().setAction(Constant.OB_TREND_REFRESH));
    }

    private void loadMoreTrendsFromHttp() {
        // With the "0" defaults, a load-more before any successful page fetches the first page.
        String baseindex = preferences.getString(TREND_BASE_INDEX, "0");
        String cityindex = preferences.getString(TREND_CITY_INDEX, "0");
        ResultBoardsData resultTrendsData = getTrendsFromHttp(baseindex, cityindex);
        Intent it = new Intent(Constant.OB_TREND_LOADMORE);
        if (resultTrendsData == null) {
            BeemApplication.getContext().sendBroadcast(it);
        } else {
            handleData(resultTrendsData, baseindex, cityindex);
            // The extras hold the indexes used for this request, not the next cursor saved by
            // handleData. On failure the intent goes out without them.
            it.putExtra("BASE_INDEX", baseindex);
            it.putExtra("CITY_INDEX", cityindex);
            BeemApplication.getContext().sendBroadcast(it);
        }
    }

    private ResultBoardsData getTrendsFromHttp(String baseindex, String cityindex) {
        String loginname = AccountManager.getInstance().getLoginName();

        // The base URL is looked up by the server part of the login name. The board list path from
        // resources and the query parameters are then appended. A null from NetTool is returned
        // unchanged, and callers treat it as failure.
        String webUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance()
                .getLoginName()));
        String httpUrl = webUrl
                + BeemApplication.getContext().getString(R.string.boardslistcction)
                + "?loginname=" + loginname + "&baseindex=" + baseindex
                + "&cityindex=" + cityindex + "&jid="
                + StringUtils.parseName(AccountManager.getInstance().getSelfJID());
        LZL.i("httpUrl:" + httpUrl);
        ResultBoardsData resultTrendsData = (ResultBoardsData) NetTool
                .getHtmlResponse(httpUrl, ResultBoardsData.class);
        return resultTrendsData;
    }

    /**
     * Stores one page. Example: a load-more with baseindex "20" and cityindex "0" whose reply
     * holds 10 boards and baseindex 30 replaces the rows tagged (jid, "20", "0") with those 10 and
     * saves the cursor "30"/"0". Rows belonging to other pages are left as they are.
     */
    private void handleData(ResultBoardsData resultTrendsData, String baseindex, String cityindex) {
        Boards trends = resultTrendsData.getResultData();
        // An empty page clears stored rows only when the server status is exactly "true". Any
        // other status leaves the table and cursor unchanged.
        if (trends == null || trends.getDataList() == null
                || trends.getDataList().isEmpty()) {
            // 服务器返回无数据
            if (resultTrendsData.getStatus().equals("true")) {
                // 标示需要清空trends表当前joj的所有数据
                NewWebAppModelDaoImpl.delete(
                        new Property[]{NewWebAppModelDao.Properties.Owner_jid},
                        new String[]{AccountManager.getInstance().getSelfJID(), baseindex, cityindex});
            }
        } else {
            if (!trends.getDataList().isEmpty()) {
                ArrayList<BoardData> trendsDatas = new ArrayList<BoardData>(10);
                ArrayList<NewWebAppModel> trendModels = new ArrayList<NewWebAppModel>(10);
                String owner_jid = AccountManager.getInstance().getSelfJID();

                trendsDatas.addAll(trends.getDataList());

                // Each board is converted and tagged with its owner and page indexes. Existing
                // rows for the same owner and page are then deleted, and the new list is inserted
                // in one transaction, so reloading a page replaces its rows instead of duplicating
                // them.
                int size = trendsDatas.size();
                for (int i = 0; i < size; i++) {
                    BoardData trendsData = trendsDatas.get(i);
                    NewWebAppModel trendModel = NewWebAppModel
                            .trendsDataToModel(trendsData);
                    trendModel.setOwner_jid(owner_jid);
                    trendModel.setBase_index(baseindex);
                    trendModel.setCity_index(cityindex);
                    trendModels.add(trendModel);
                }
                // 删除所用数据库本地数据
                NewWebAppModelDaoImpl
                        .delete(new Property[]{NewWebAppModelDao.Properties.Owner_jid,
                        NewWebAppModelDao.Properties.Base_index, NewWebAppModelDao.Properties.City_index},
                        new String[]{owner_jid, baseindex, cityindex});
                // 插入数据库本地数据
                GreenDaoHelper.getInstance().newWebAppModelDao.insertInTx(trendModels);
                // The city index is always reset to "0". commit writes synchronously, which is
                // acceptable because this runs on the background task runner.
                preferences.edit().putString(TREND_BASE_INDEX, String.valueOf(trends.getBaseindex()))
                        .putString(TREND_CITY_INDEX, "0").commit();
            }
        }
    }

    /**
     * 生成请求最新服务器数据的intent
     */
    public static Intent createInitTrendsIntent() {
        Intent intent = new Intent();
        intent.setAction(NewWebAppServiceBCReceiver.BC_NEWWEBAPP_HTTP_REFRESH);
        return intent;
    }

    /**
     * 生成请求更多数据的intent
     */
    public static Intent createLoadMoreTrendsIntent() {
        Intent intent = new Intent();
        intent.setAction(NewWebAppServiceBCReceiver.BC_NEWWEBAPP_HTTP_LOADMORE);
        return intent;
    }

}
