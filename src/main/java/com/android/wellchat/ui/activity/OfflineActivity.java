/*
 * Shows a pull-to-refresh list of offline events fetched from the server, and opens a detail
 * screen for a tapped row. getTrainList posts the user's JID to a URL built from a stored base
 * address. Its callback changes views only inside runOnUiThread. A non-empty result replaces the
 * contents of the shared list field and notifies the adapter; every other outcome hides the
 * loading view and makes ll_show the list's empty view. When the adapter draws a row, it also
 * writes a status code into that item, and the click listener later passes the code on to
 * OfflineDetailActivity.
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
import com.android.wellchat.bean.OfflineModule;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braratia.timevalley.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线下活动
 */
public class OfflineActivity extends ActionBarBaseActivity {
    private PullToRefreshListView listView;
    private OffLineAdapter adapter;
    /**
     * Rows read directly by OffLineAdapter. The same object is cleared and refilled in place, so
     * the adapter sees new data after notifyDataSetChanged without being rebuilt.
     */
    private List<OfflineModule.ResultDataBean.OfferlineBean> list;
    private LinearLayout ll_show;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; only
     * listviewOnRefreshComplete uses it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        getSupportActionBar().setTitle("线下活动");
        initView();
    }

    /**
     * Loading indicator shown until the first response. Each response path, including the catch,
     * hides it.
     */
    private View loadingView01;

    private void initView() {
        // Must exist before getTrainList runs and before the adapter is attached, since both the
        // success callback and getCount read it.
        list = new ArrayList<>();
        // The request starts before the views below are looked up. The callback touches
        // loadingView01, ll_show and listView, so those fields must be assigned by the time it
        // delivers.
        getTrainList();
        loadingView01 = findViewById(R.id.loadingview_01);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down and pull-up. Both handlers send the same request, which carries
        // no paging parameter, and a successful result replaces the whole list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new OffLineAdapter();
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the ListView's own adapter, which accounts for
                // any header views, instead of indexing list directly. The instanceof check skips
                // anything that is not an event bean.
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition instanceof OfflineModule.ResultDataBean.OfferlineBean) {
                    Intent intent = new Intent();
                    intent.setClass(context, OfflineDetailActivity.class);
                    String url = ((OfflineModule.ResultDataBean.OfferlineBean) itemAtPosition).getUrl();
                    intent.putExtra("url", url);
                    intent.putExtra("uuid", ((OfflineModule.ResultDataBean.OfferlineBean) itemAtPosition).getUuid());
                    // type holds the code getView wrote while drawing the row (1 open, 2 not
                    // started, 3 closed, 4 full), or the server's value if nothing overwrote it.
                    // The detail screen enables sign-up only for 1.
                    intent.putExtra("type", ((OfflineModule.ResultDataBean.OfferlineBean) itemAtPosition).getType());
                    intent.putExtra("title", ((OfflineModule.ResultDataBean.OfferlineBean) itemAtPosition).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends bytalkjid, derived by StringUtils.parseName from the user's JID, to the selectList
     * action, under the base URL stored for the server part of the login name.
     */
    private void getTrainList() {
        Map<String, String> params = new HashMap<>();
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileOfflineAction!selectList";
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, final String strResponse) {
                try {
                    if (TextUtils.isEmpty(strResponse)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView01.setVisibility(View.GONE);
                                ll_show.setVisibility(View.VISIBLE);
                                listView.setEmptyView(ll_show);
                                listviewOnRefreshComplete();
                            }
                        });
                    } else {
                        Gson gson = new Gson();
                        // Unparseable JSON, or a response without resultData, throws here or at
                        // getTrendslist below and lands in the catch, which shows the empty view.
                        final OfflineModule trainModule = gson.fromJson(strResponse, OfflineModule.class);
                        String status = trainModule.getStatus();
                        if ("true".equals(status)) {
                            OfflineModule.ResultDataBean resultData = trainModule.getResultData();
                            List<OfflineModule.ResultDataBean.OfferlineBean> trendslist = resultData.getTrendslist();
                            // A null or empty trendslist does not clear list. Rows from an earlier
                            // load stay visible, and ll_show appears only if the adapter has no
                            // rows.
                            if (trendslist != null && trendslist.size() != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing and refilling keeps the very list object the
                                        // adapter reads, so notifyDataSetChanged below is enough
                                        // to redraw.
                                        list.clear();
                                        list.addAll(trendslist);
                                        if(loadingView01!=null){
                                            loadingView01.setVisibility(View.GONE);
                                        }
                                        listView.setVisibility(View.VISIBLE);
                                        // Each outcome calls this, so the pull-to-refresh header
                                        // stops however the request ends.
                                        listviewOnRefreshComplete();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(loadingView01!=null) {
                                            loadingView01.setVisibility(View.GONE);
                                            ll_show.setVisibility(View.VISIBLE);
                                            listView.setEmptyView(ll_show);
                                            listviewOnRefreshComplete();
                                        }
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(loadingView01!=null) {
                                        loadingView01.setVisibility(View.GONE);
                                        ll_show.setVisibility(View.VISIBLE);
                                        listView.setEmptyView(ll_show);
                                        listviewOnRefreshComplete();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingView01!=null) {
                                loadingView01.setVisibility(View.GONE);
                                ll_show.setVisibility(View.VISIBLE);
                                listView.setEmptyView(ll_show);
                                listviewOnRefreshComplete();
                            }
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Posting with zero delay runs onRefreshComplete as a later message on the main looper instead
     * of inline, whichever thread calls this.
     */
    private void listviewOnRefreshComplete() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }

    /**
     * Counts and returns items straight from the activity's list; the item id is just the
     * position.
     */
    class OffLineAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            // Rows are inflated once and then recycled. The ViewHolder kept as the row's tag
            // spares repeated findViewById calls. Inflating with a null parent drops the root's
            // layout_* attributes.
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.item_train, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OfflineModule.ResultDataBean.OfferlineBean offerlineBean = list.get(position);

            holder.tv_title.setText(offerlineBean.getTitle());
            int isFull = offerlineBean.getIsFull();
            try {
                // Start and end must contain a literal 'T' between date and time. A null or
                // differently formatted string throws, and the catch skips the rest of this block.
                // A recycled row then keeps the time and status labels of the row it last showed.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");

                String startdate = offerlineBean.getStartdate();
                String enddate = offerlineBean.getEnddate();

                Date date = new Date();
                Date startDate = simpleDateFormat.parse(startdate);
                Date endDate = simpleDateFormat.parse(enddate);

                if (startdate != null && enddate != null) {
                    // Only the text before 'T' is shown, so the label drops the time of day.
                    startdate = startdate.split("T")[0];
                    enddate = enddate.split("T")[0];
                    holder.tv_time.setText("报名时间:" + startdate + "至" + enddate);
                }

                // Checks run in priority order: full, then closed, then not started, then open.
                // For example, an event that is full and already past its end date shows 满员 and
                // gets type 4, not 3.
                if (isFull == 1) {
                    holder.tv_state.setText("满员");
                    holder.tv_state.setTextColor(getResources().getColor(
                            R.color.grey_light));
                    offerlineBean.setType("4");
                } else if (endDate.before(date)) {
                    holder.tv_state.setText("已截止");
                    holder.tv_state.setTextColor(getResources().getColor(
                            R.color.grey_light));
                    offerlineBean.setType("3");
                } else if (date.before(startDate)) {
                    holder.tv_state.setText("未开始");
                    offerlineBean.setType("2");
                    holder.tv_state.setTextColor(getResources().getColor(
                            R.color.no_start_color));
                } else if (startDate.before(date) && endDate.after(date) && isFull != 1) {
                    holder.tv_state.setText("报名中");
                    offerlineBean.setType("1");
                    holder.tv_state.setTextColor(getResources().getColor(
                            R.color.sign_in_color));
                }

            } catch (Exception e) {
                // Failures are caught per row, so one bad date does not stop the rest of the list
                // from drawing.
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Row views cached once per inflated row and stored as that row's tag.
     */
    class ViewHolder {


        private LinearLayout ll;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_state;
    }
}
