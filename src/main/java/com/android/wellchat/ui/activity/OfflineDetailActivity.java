/*
 * Shows an offline event's web page and lets the user sign one of their children up for it. The
 * Intent extras supply the page URL, the event uuid, a status type and a title; the sign-up button
 * is disabled unless type is "1". Each onResume refetches the child list into menuItemList and
 * rereads the VIP status. A tap on the button opens a payment prompt when vipstatus is "0".
 * Otherwise it shows a bottom menu of children, and picking one stores its id in userid and calls
 * toJoin, whose server message appears in a dialog.
 */
package com.android.wellchat.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.bean.StudentBean;
import com.android.wellchat.bean.StudentListResultData;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.widget.BottomMenuFragment;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class OfflineDetailActivity extends ActionBarBaseActivity implements View.OnClickListener {

    private CustomWebView webView;
    private String url;
    private TextView gotoJoin;
    private String type;
    private String title;
    private String uuid;
    /**
     * Replaced by a new empty list at the start of each getStudent call and filled when its
     * response arrives; null until the first onResume.
     */
    private ArrayList<StudentBean> menuItemList;
    /**
     * Starts as "0", so the user counts as a non-member until onResume reads the stored value.
     */
    private String vipstatus = "0";
    /**
     * Child picked in the bottom menu. It is set just before toJoin reads it for the request.
     */
    private int userid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        webView = (CustomWebView) findViewById(R.id.webView);
        gotoJoin = (TextView) findViewById(R.id.gotoJoin);
        gotoJoin.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            uuid = intent.getStringExtra("uuid");
            type = intent.getStringExtra("type");
            title = intent.getStringExtra("title");
            // A missing or empty title falls back to the generic caption.
            if (title == null || "".equals(title)) {
                getSupportActionBar().setTitle("线下活动详情");
            } else {
                getSupportActionBar().setTitle(title);
            }
            Log.e("Url", String.valueOf(url));

            // Any value other than "1", including a missing extra (null), greys out and disables
            // the button, so onClick is never reached for closed, full or not-yet-open events.
            if (!"1".equals(type)) {
                gotoJoin.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                gotoJoin.setTextColor(getResources().getColor(R.color.white));
                gotoJoin.setEnabled(false);
            }
        }
        // A null or empty url leaves the web view blank and sends no request.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        initWebView();
    }

    private void initWebView() {
        webView.getWebView().setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // JavaScript is switched on as each page starts, because the javascript: URL
                // injected in onPageFinished runs only when JavaScript is enabled.
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
                webView.getWebView().setVisibility(View.VISIBLE);
                LZL.i("onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                LZL.i("onPageFinished");
                // Runs after every finished load, including pages reached through links, so images
                // on each page get their click handlers.
                addImageClickListner();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LZL.i("onReceivedError");
                // Only the inner WebView is hidden, until the next page starts loading.
                webView.getWebView().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the user's JID to getStudentList and rebuilds menuItemList from the reply. The list is
     * replaced with an empty one first, so until the reply arrives the button reports that there
     * are no children.
     */
    private void getStudent() {
        menuItemList = new ArrayList<>();
        String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileUserAction!getStudentList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {

            @Override
            public void onComplete(Exception e, String strResponse) {
                try {
                    if (!TextUtils.isEmpty(strResponse)) {
                        Gson gson = new Gson();
                        StudentListResultData studentListResultData = gson.fromJson(
                                strResponse, StudentListResultData.class);
                        String status = studentListResultData.getStatus();
                        if ("true".equals(status)) {
                            StudentListResultData.ResultDataBean resultData = studentListResultData.getResultData();
                            List<StudentListResultData.ResultDataBean.DataListBean> dataList = resultData.getDataList();
                            // A null dataList throws into the empty catch. Like a false status or
                            // an empty reply, it leaves menuItemList empty.
                            if (dataList.size() != 0) {
                                menuItemList.clear();
                                for (int i = 0; i < dataList.size(); i++) {
                                    StudentListResultData.ResultDataBean.DataListBean dataListBean = dataList.get(i);
                                    String username = dataListBean.getUsername();
                                    // This local userid is only copied into the bean; it does not
                                    // change the userid field used by toJoin.
                                    int userid = dataListBean.getUserid();

                                    StudentBean bean = new StudentBean();
                                    bean.setUsername(username);
                                    bean.setUserid(userid);
                                    menuItemList.add(bean);
                                }
                            }
                        }
                    }
                } catch (Exception e1) {

                }
            }
        }, true);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Rereading on every resume means that returning from PayStyleActivity, or another screen,
        // picks up a changed child list or VIP status.
        getStudent();
        vipstatus = SharePreferenceParamsManager.getInstance().getVipstatus(AccountManager.getInstance().getLoginName());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and leaves the activity only when no
        // earlier page remains.
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.getWebView().loadUrl("javascript:(function(){ " +
                "var objs = document.getElementsByTagName(\"img\");  " +
                "var arr=new Array(); " +
                "for   (var i=0;i <objs.length;i++) { " +
                "arr[i]= objs[i].src;" +
                "}  " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()      " +
                "{          " +
                "window.imagelistner.openImage(arr,this.src);      " +
                "}  " +
                "}" +
                "})()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoJoin:
                // Exactly "0" means no membership, and the dialog's OK button opens
                // PayStyleActivity. Any other value, null included, goes on to the child picker.
                if ("0".equals(vipstatus)) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.vipstatusno))
                            .setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(OfflineDetailActivity.this, PayStyleActivity.class));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Empty when the account has no children, and also while getStudent's reply is
                    // pending or if that request failed.
                    if (menuItemList.size() == 0) {
                        showToast("该账号下没有孩子,无法报名");
                    } else {
                        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                        bottomMenuFragment.setListener(new BottomMenuFragment.ItemClickedListener() {
                            @Override
                            public void itemClicked(int id) {
                                // id is whatever BottomMenuFragment reports for the picked entry.
                                // toJoin reads it from the userid field.
                                userid = id;
                                toJoin();
                                bottomMenuFragment.dismiss();
                            }
                        });
                        bottomMenuFragment.setMenuItems(menuItemList);
                        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
                    }
                }
                break;
        }
    }

    private void toJoin() {
        // Sends the event uuid, the user's JID and the chosen child's id to the signup action.
        String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName())) + "mobileOfflineAction!signup";
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
        params.put("userid", String.valueOf(userid));
        HttpUtils.getInstance().asyncPost(weburl, params, new HttpResponseCallBack() {
            @Override
            public void onComplete(Exception e, String strResponse) {
                try {
                    if (!TextUtils.isEmpty(strResponse)) {
                        Gson gson = new Gson();
                        // Parsed as a raw map whose values are stored as Objects. If status or
                        // message is not a JSON string, the String-typed read throws
                        // ClassCastException and is caught, and no dialog appears.
                        final Map<String, String> map = gson.fromJson(strResponse, Map.class);
                        String status = map.get("status");
                        // Both outcomes show the server's message; status only chooses which
                        // branch shows it.
                        if ("true".equals(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because the dialog must be built and
                                    // shown there.
                                    showDialogToast(map.get("message"));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogToast(map.get("message"));
                                }
                            });
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Both buttons only dismiss, so the dialog is purely informational.
     */
    private void showDialogToast(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.CancelButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
