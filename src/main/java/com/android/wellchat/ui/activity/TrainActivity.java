/*
 * Shows a pull-to-refresh list of training entries fetched from the server and opens
 * TrainDetailActivity for a tapped one. getTrainList posts the user's JID to a per-server web URL
 * and parses the reply with Gson. On the UI thread it then either replaces the shared list and
 * notifies TrainAdapter or reveals the ll_show empty view, and every path ends the refresh through
 * listviewOnRefreshComplete. TrainAdapter shows each entry's signup window and derives its state
 * from the current time, writing that state into the bean's type, which the click handler then
 * sends on. Pulling down and pulling up both reload the whole list.
 */
package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.bean.TrainModule;
import com.android.wellchat.db.TrainManager;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class TrainActivity extends ActionBarBaseActivity{
    private PullToRefreshListView listView;
    private TrainAdapter adapter;
    /**
     * Backing list for TrainAdapter; in this class it is only changed inside runOnUiThread blocks,
     * right before notifyDataSetChanged.
     */
    private List<TrainModule.TrainData.TrainBean> list;
    private View loadingView01;
    private LinearLayout ll_show;
    /**
     * Built when the activity is constructed on the main thread, so Runnables posted to it run on
     * the main looper.
     */
    private Handler handler =new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        getSupportActionBar().setTitle("培训机构");
        TrainManager.init(this);
        initView();
    }
    private void initView() {
        // Must exist before setAdapter, since getCount reads it.
        list = new ArrayList<>();
        loadingView01 = findViewById(R.id.loadingview_01);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down and pull-up; each runs the same full reload, not paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TrainAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               getTrainList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTrainList();
            }
        });
        // The first load starts at once; loadingView01 stays visible until one of the callback
        // paths hides it.
        getTrainList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition resolves the position through the ListView's own adapter,
                // which accounts for any header rows; the instanceof check skips rows that are not
                // entries.
                Object obj = parent.getItemAtPosition(position);
                if(obj instanceof TrainModule.TrainData.TrainBean){
                    Intent intent = new Intent();
                    intent.setClass(context,TrainDetailActivity.class);
                    String url = ((TrainModule.TrainData.TrainBean) obj).getUrl();
                    intent.putExtra("url",url);
                    intent.putExtra("uuid",((TrainModule.TrainData.TrainBean) obj).getUuid());
                    // type is the state getView last wrote into the bean (1, 2 or 3), or the
                    // server's value if that row's dates could not be evaluated.
                    intent.putExtra("type",((TrainModule.TrainData.TrainBean) obj).getType());
                    intent.putExtra("title",((TrainModule.TrainData.TrainBean) obj).getTitle());
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * 获取培训内容列表
     */
    private void getTrainList() {
        Map<String,String> params = new HashMap<>();
        // bytalkjid is the local part of the user's own JID; the base URL is looked up by the
        // server part of the login name.
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        String url = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileTrainingAction!selectList";
        HttpUtils.getInstance().asyncPost(url, params, new HttpResponseCallBack(){
            @Override
            public void onComplete(Exception e, String strResponse){
                try{
                    // e is not inspected; the branch depends only on whether any body came back,
                    // so an empty body from any cause shows the empty view.
                    if (TextUtils.isEmpty(strResponse)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadingView01.setVisibility(View.GONE);
                                ll_show.setVisibility(View.VISIBLE);
                                // setEmptyView only takes effect while the adapter has no rows,
                                // and list is not cleared here, so entries from an earlier
                                // successful load stay on screen.
                                listView.setEmptyView(ll_show);
                                listviewOnRefreshComplete();
                            }
                        });
                    }else{
                        // Malformed JSON or a missing resultData throws into the catch below,
                        // which ends in the same empty state.
                        TrainModule trainModule = new Gson().fromJson(strResponse, TrainModule.class);
                        String status = trainModule.getStatus();
                        if("true".equals(status)) {
                            TrainModule.TrainData resultData = trainModule.getResultData();
                            // The new entries are only copied into list inside the UI-thread
                            // Runnable, right before the adapter is notified.
                            final List<TrainModule.TrainData.TrainBean> trendslist = resultData.getTrendslist();
                            if (trendslist == null || trendslist.size() == 0) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (loadingView01 != null) {
                                            loadingView01.setVisibility(View.GONE);
                                            ll_show.setVisibility(View.VISIBLE);
                                            listView.setEmptyView(ll_show);
                                            listviewOnRefreshComplete();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Clearing first makes each load replace the entries
                                        // instead of appending, a pull-up included.
                                        list.clear();
                                        list.addAll(trendslist);
                                        if(loadingView01 != null){
                                            loadingView01.setVisibility(View.GONE);
                                        }
                                        listView.setVisibility(View.VISIBLE);
                                        listviewOnRefreshComplete();
                                        if(adapter != null){
                                                adapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingView01 != null) {
                                        loadingView01.setVisibility(View.GONE);
                                        ll_show.setVisibility(View.VISIBLE);
                                        listView.setEmptyView(ll_show);
                                        listviewOnRefreshComplete();
                                    }
                                }
                            });
                        }
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView01 != null) {
                                loadingView01.setVisibility(View.GONE);
                                ll_show.setVisibility(View.VISIBLE);
                                listView.setEmptyView(ll_show);
                                listviewOnRefreshComplete();
                            }
                        }
                    });
                }
            }
        },true);

    }
    /**
     * Holds a row's child views on the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder{
        private LinearLayout ll;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_state;
    }
    /**
     * Reads the activity's list directly; getItemId is just the position.
     */
    class TrainAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                // Inflating with a null parent ignores the layout_* attributes on item_train's
                // root view.
                convertView = LayoutInflater.from(TrainActivity.this).inflate(R.layout.item_train,null);
                viewHolder = new ViewHolder();
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TrainModule.TrainData.TrainBean trainBean = list.get(position);
            viewHolder.tv_title.setText(trainBean.getTitle());
            // Server dates must match this exact pattern; any other shape makes parse throw, and
            // the time and state for this row are then not updated.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = new Date();
            try {
                String startdate = trainBean.getStartdate();
                String enddate = trainBean.getEnddate();
                // A null start or end date makes parse throw into the catch, so the row keeps
                // whatever text its recycled view last showed.
                Date start = simpleDateFormat.parse(startdate);
                Date end = simpleDateFormat.parse(enddate);
                if(startdate != null && enddate != null){
                    // Only the date part before 'T' is displayed; the time of day is dropped.
                    startdate = startdate.split("T")[0];
                     enddate = enddate.split("T")[0];
                    viewHolder.tv_time.setText("报名时间:" + startdate + "至" + enddate);
                }
               // type: 1=报名中 2=未开始 3=已截止
                if(end.before(date)){
                    viewHolder.tv_state.setText("已截止");
                    trainBean.setType("3");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.gray));
                }else if(date.before(start)){
                    viewHolder.tv_state.setText("未开始");
                    trainBean.setType("2");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.no_start_color));
                }else if(start.before(date) && end.after(date)){
                    viewHolder.tv_state.setText("报名中");
                    trainBean.setType("1");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.sign_in_color));
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return convertView;
        }
    }
    private void listviewOnRefreshComplete() {
        // A zero delay still defers onRefreshComplete to a later main-looper message instead of
        // calling it inline.
        handler.postDelayed(new Runnable() {
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }
}
