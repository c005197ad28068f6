/*
 * Shows the activity feed: a pull-to-refresh list of trend items under a header carousel of
 * advertisement images. The view and its setup are built once and kept in mRootView, so the loader
 * and the advertisement request start only on first inflation. TrendListLoader feeds the list
 * through a support-library loader. Pull gestures only send broadcasts to the trends service, and
 * the refresh spinner is stopped when the loader delivers or at once when offline. A background
 * task fetches the advertisement list over HTTP and fills the carousel. The carousel runs between
 * onResume and onPause.
 */
package com.android.wellchat.ui.mainUI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilUi.UIHelper;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.BaseSherlockFragment;
import com.android.wellchat.ui.activity.SimpleBrowserActivity;
import com.android.wellchat.ui.activity.TrendsDetailActivity;
import com.android.wellchat.ui.adapter.TrendsAdapter;
import com.android.wellchat.ui.loader.FrameworkLoaderBridge;
import com.android.wellchat.ui.loader.TrendListLoader;
import com.android.wellchat.ui.widget.CyclePlayerView;
import com.obtelor.android.project.readKids.constant.Constant;
import com.obtelor.android.project.readKids.db.model.TrendModel;
import com.obtelor.android.project.readKids.model.trends.TrendsServiceBCReceiver;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动相关
 */
public class InformationFragment extends BaseSherlockFragment {

    // 定义一个内部类，用于回调函数中
    private class URLEntity implements Serializable {
        /**
         * Gson fills imageURL and detailURL by field name from each element of the advertisement
         * dataList array.
         */
        private static final long serialVersionUID = 1505971730388245398L;
        private String imageURL;
        private String detailURL;

        private String getImagePath() {
            return imageURL;
        }

        private String getDetailURL() {
            return detailURL;
        }
    }

    /**** 活动 ********/
    private PullToRefreshListView pullToRefreshListView;
    private UIHelper uiHelper;
    private TrendsAdapter trendsAdapter;
    private CyclePlayerView cyclePlayerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mRootView comes from the base class and survives view recreation. The layout, listeners,
        // loader and advertisement request are therefore set up only the first time, and later
        // calls return the same hierarchy.
        if (mRootView == null) {
            // Inflated without a parent, so no layout params are generated, and MATCH_PARENT ones
            // are set by hand below.
            mRootView = inflater.inflate(R.layout.ac_main_fg_now, null);
            uiHelper = UIHelper.attach(getActivity());
            initView(mRootView);
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // 通知清除"动态"的标记
        Intent it = new Intent(Constant.AC_BOARDS_TAGCLEAR);
        // Sent on every onCreateView, including when the cached root view is reused.
        getActivity().sendBroadcast(it);
        return mRootView;
    }

    private void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_trends);
        initListView();

        // The loading indicator is shown in onCreateLoader, which runs only when no loader with
        // this id exists yet, and is hidden in onLoadFinished.
        getLoaderManager().initLoader(TrendListLoader.ID,
                null, new LoaderManager.LoaderCallbacks<List<TrendModel>>() {

                    @Override
                    public Loader<List<TrendModel>> onCreateLoader(int id,
                                                                   Bundle bundle) {
                        uiHelper.showloading();
                        return new FrameworkLoaderBridge<List<TrendModel>>(new TrendListLoader(getActivity()));
                    }

                    @Override
                    public void onLoadFinished(
                            Loader<List<TrendModel>> loader,
                            List<TrendModel> data) {
                        uiHelper.hiddenloading();
                        // A pull only sends a broadcast; the spinner it started is stopped here
                        // when data arrives.
                        if (pullToRefreshListView.isRefreshing()) {
                            pullToRefreshListView.onRefreshComplete();
                        }
                        // Each delivery replaces the adapter's whole data set.
                        trendsAdapter.setData(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<List<TrendModel>> loader) {

                    }
                });
    }

    // 构造listview
    private void initListView() {
        pullToRefreshListView.setShowIndicator(false);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setFastScrollEnabled(false);
        // 动态增加listvie头view
        cyclePlayerView = new CyclePlayerView(getActivity());
        cyclePlayerView
                .setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added before setAdapter, because older Android versions reject header views added after
        // an adapter is set.
        listView.addHeaderView(cyclePlayerView);

        trendsAdapter = new TrendsAdapter(listView);
        listView.setAdapter(trendsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition counts the header, so position 0 is the carousel. Its item is
                // not a TrendModel, and the instanceof check skips it.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof TrendModel) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            TrendsDetailActivity.class);
                    // The trend is passed whole as a Parcelable extra under the key "PATH".
                    Parcelable data = (Parcelable) obj;
                    intent.putExtra("PATH", data);
                    startActivity(intent);
                }
            }
        });
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 没有可用的网络时不拉取远程数据，直接结束刷新
                        if (!NetTool.isConnected(getActivity())) {
                            if (pullToRefreshListView.isRefreshing()) {
                                pullToRefreshListView.onRefreshComplete();
                            }
                            return;
                        }
                        // Online, the pull only broadcasts a request to reload the first page; the
                        // new data comes back through the loader.
                        getActivity()
                                .sendBroadcast(
                                        TrendsServiceBCReceiver
                                                .createInitTrendsIntent());
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 没有可用的网络时不拉取远程数据，直接结束刷新
                        if (!NetTool.isConnected(getActivity())) {
                            if (pullToRefreshListView.isRefreshing()) {
                                pullToRefreshListView.onRefreshComplete();
                            }
                        } else {
                            // Same pattern as pull-down, but asks for the next page instead of a
                            // reload.
                            getActivity().sendBroadcast(
                                    TrendsServiceBCReceiver
                                            .createLoadMoreTrendsIntent());
                        }

                    }

                });
        new SafeAsyncTask<Object, Object, ArrayList<URLEntity>>() {
            @Override
            protected ArrayList<URLEntity> run(Object... params) {
                final String webUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
                String urlinfo = webUrl + "mobileAdAction!selectAdsList?bytalkjid=";
                // Only the part of the JID before the '@' is sent; for alice@server the query ends
                // with bytalkjid=alice.
                urlinfo += AccountManager.getInstance().getSelfJID().split("@")[0];
                String resultStr = HttpUtils.getInstance().syncGet(urlinfo);
                String dataList = null;
                try {

                    // resultData is itself a JSON string, so it is parsed a second time to reach
                    // dataList.
                    JSONObject rjson = new JSONObject(resultStr);
                    String data = rjson.getString("resultData");
                    JSONObject dataObj = new JSONObject(data);
                    dataList = dataObj.getString("dataList");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<URLEntity>>() {
                }.getType();
                ArrayList<URLEntity> list = gson.fromJson(dataList, listType);
                return list;
            }

            @Override
            public void onSuccess(ArrayList<URLEntity> result) {
                // A null or empty list leaves the carousel as it was, with no images and no click
                // handler set.
                if (result != null && !result.isEmpty()) {
                    // 加载轮播图列表
                    final ArrayList<String> imageUrls = new ArrayList<String>();
                    final ArrayList<String> clickUrls = new ArrayList<String>();
                    String imgUrl;
                    // imageUrls and clickUrls are filled in the same order, so carousel page i
                    // opens the detail URL of advertisement i.
                    for (int i = 0; i < result.size(); i++) {
                        imgUrl = result.get(i).getImagePath();
                        imageUrls.add(imgUrl);
                        clickUrls.add(result.get(i).getDetailURL());
                        //一旦新的轮播图加载过来后，就把上次轮播图存在磁盘上的缓存删除
                        DiskCacheUtils.removeFromCache(result.get(i).getImagePath(), ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(result.get(i).getImagePath(), ImageLoader.getInstance().getMemoryCache());
                    }
                    cyclePlayerView.setData(imageUrls);
                    cyclePlayerView
                            .setOnPageClickListener(new CyclePlayerView.OnPageClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Relies on the page position indexing clickUrls in the same
                                    // order the images were given to setData.
                                    Intent it = SimpleBrowserActivity.createIntent(getActivity(), clickUrls.get(position));
                                    startActivity(it);
                                }
                            });
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that comes before any view has been built.
        if (cyclePlayerView != null)
            cyclePlayerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops the carousel cycling while the fragment is not in the foreground.
        if (cyclePlayerView != null)
            cyclePlayerView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a loading indicator that may still be showing so it does not outlive the view;
        // uiHelper is null if no view was ever inflated.
        if (uiHelper != null) {
            uiHelper.hiddenloading();
        }
    }
}
