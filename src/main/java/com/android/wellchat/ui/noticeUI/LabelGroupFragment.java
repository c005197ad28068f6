/*
 * Loads the user's label list from the server, shows it as a checkable list and broadcasts the
 * chosen labels. init posts the request, parses the reply into list and attaches LabelAdapter on
 * the UI thread. Row taps and the select-all button both edit each item's check flag and the
 * shared selectList. The submit button turns selectList into two comma-joined strings sent in an
 * action_select_label broadcast. list holds every label shown; selectList holds only the chosen
 * ones, in the order they were picked.
 */
package com.android.wellchat.ui.noticeUI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.bean.LableModle;
import com.android.wellchat.utils.ScreenUtils;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class LabelGroupFragment extends BaseFragment implements View.OnClickListener {

    private ListView listView;

    /**
     * Every label shown by LabelAdapter; its contents are replaced wholesale on each successful
     * load.
     */
    List<LableModle> list = new ArrayList<>();
    /**
     * The order here is the order of selection, which sets the order of the submitted strings.
     */
    List<LableModle> selectList = new ArrayList<>(); //用于存储选中的数据

    /**
     * 全选/取消全选
     */
    private Button btn_choosed_all;

    /**
     * 提交
     */
    private Button btn_submit;

    /**
     * 是否已选全部
     */
    private boolean isChoosedAll = false;

    private LabelAdapter labelAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        btn_choosed_all = (Button) view.findViewById(R.id.btn_choosed_all);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_choosed_all.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.ll_bottomBtn).setVisibility(View.VISIBLE);
        // The adapter is created here but attached only after a load completes, so the list stays
        // blank until then.
        labelAdapter = new LabelAdapter();
    }

    @Override
    protected void loadData() {
        // Fetching is started from the base class's loadData hook rather than in initView.
        init();
    }

    @Override
    protected void initData() {

    }

    private void init() {
        // The request body has two form fields: the user's own JID and a timestamp from
        // ScreenUtils.
        HashMap<String, String> params = new HashMap<>();
        params.put("bytalkjid", AccountManager.getInstance().getSelfJID());
        params.put("timestamp", ScreenUtils.getTimeStamp());
        String host = SharePreferenceParamsManager.getInstance().getWeburl(
                StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        // The web URL is looked up by the server part of the login name and joined directly to the
        // action name, with no separator inserted between them.
        String checkAccountUrl = host + "mobileLabelingListAction";
        // Every UI change in this callback is posted through runOnUiThread, so the callback may
        // arrive on a worker thread.
        HttpUtils.getInstance().asyncPost(checkAccountUrl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, String strResponse) {
                Log.e("AA", String.valueOf(strResponse));
                // A transport error shows the exception message as a toast and leaves list
                // unchanged.
                if (e != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    try {
                        if (TextUtils.isEmpty(strResponse)) { // 数据获取失败
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mActivity,
                                                    "数据获取失败，请重新获取...", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } else if (!TextUtils.isEmpty(strResponse)) {
                            // The reply is a JSON object whose resultData.labelList holds the
                            // labels as a second JSON string that is parsed again, e.g.
                            // {"status":"true","resultData":{"labelList":"[...]"}}.
                            Map map = new Gson().fromJson(strResponse, Map.class);
                            // status must be the JSON string "true"; a JSON boolean would fail the
                            // String cast and end in the catch below with the failure toast.
                            if ("true".equals((String) map.get("status"))) {
                                Map data = (Map) map.get("resultData");
                                String labelList = (String)data.get("labelList");
                                List<LableModle> beans = new Gson().fromJson(labelList, new TypeToken<List<LableModle>>() {
                                }.getType());
                                list.clear();
                                list.addAll(beans);
                            }
                            // The adapter is attached even when status is not "true", in which
                            // case the previous contents of list are shown.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setAdapter(labelAdapter);
                                }
                            });
                        }
                    } catch (Exception e2) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity,
                                                "数据获取失败，请重新获取...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }, true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Select-all rebuilds selectList as a copy of list, in list order, and checks every item;
        // pressing again clears both and swaps the button text back.
        if (v.getId() == R.id.btn_choosed_all) {    //全选按钮
            if (!isChoosedAll) {    //未选全部
                selectList.clear();
                for (int i = 0; i < list.size(); i++) {
                    selectList.add(list.get(i));
                    list.get(i).setCheck(true);
                }
                isChoosedAll = true;
                labelAdapter.notifyDataSetChanged();
                btn_choosed_all.setText(getText(R.string.delete_all));
            } else {        //已选全部
                isChoosedAll = false;
                selectList.clear();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                labelAdapter.notifyDataSetChanged();
                btn_choosed_all.setText(getText(R.string.choose_all));
            }
        } else if (v.getId() == R.id.btn_submit) {  //提交
            // Both strings are built from selectList in the same order, so the nth name matches
            // the nth number; with labels A, B and C numbered 1, 2 and 3 picked, the extras are
            // A,B,C and 1,2,3, and with nothing picked both are empty.
            String labelNames = getLabelNames();
            String labelNumbers = getLabelNumbers();
            Intent intent = new Intent();
            intent.setAction("action_select_label");
            intent.putExtra("labelnames", labelNames);
            // The keys differ in case, labelnames versus labelNumbers, and receivers must read
            // them exactly as written.
            intent.putExtra("labelNumbers", labelNumbers);
            // Submitting only broadcasts; the fragment and its selection stay as they are.
            getActivity().sendBroadcast(intent);
        }
    }

    private String getLabelNames() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            String labelname = selectList.get(i).getLabelname();
            sb.append(labelname);
            sb.append(",");
        }
        // Each name is followed by a comma, so the last character is removed unless nothing was
        // appended; for A and B, the text A,B, becomes A,B.
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String getLabelNumbers() {
        // Same joining as getLabelNames, but over label numbers.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            String labelNumber = selectList.get(i).getLabelnumber();
            sb.append(labelNumber);
            sb.append(",");
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows come straight from list, so list must be changed before notifyDataSetChanged
            // for the change to be shown.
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
            ViewHolder viewHolder = null;
            // Recycled rows keep their holder as their tag; only new rows are inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.label_item, null);
                viewHolder = new ViewHolder();
                // 初始化控件
                viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                viewHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
                viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LableModle lableModle = list.get(position);
            viewHolder.tv_label.setText(lableModle.getLabelname());
            // The check image is set from the model on every call, because a recycled row still
            // shows the state of the label it displayed before.
            if (!lableModle.isCheck()) {
                lableModle.setCheck(false);
                viewHolder.cb.setImageResource(R.drawable.notice_check_off);
            } else {
                lableModle.setCheck(true);
                viewHolder.cb.setImageResource(R.drawable.notice_check_on);
            }
            final ViewHolder finalViewHolder = viewHolder;
            // A new listener is bound on every call so that it captures this row's label and
            // holder.
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling keeps the model flag, the image and selectList in step; removal
                    // uses List.remove(Object), which drops the first element equal to this label.
                    if (lableModle.isCheck()) {
                        lableModle.setCheck(false);
                        finalViewHolder.cb.setImageResource(R.drawable.notice_check_off);
                        selectList.remove(lableModle);
                    } else {
                        lableModle.setCheck(true);
                        finalViewHolder.cb.setImageResource(R.drawable.notice_check_on);
                        selectList.add(lableModle);
                        Log.e("Tag", "" + selectList.size());
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Caches the label text, the check image and the clickable row of one list item.
     */
    class ViewHolder {
        private TextView tv_label;
        private ImageView cb;
        private LinearLayout ll;
    }
}
