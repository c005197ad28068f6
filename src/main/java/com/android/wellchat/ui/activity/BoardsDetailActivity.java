/*
 * Shows a web page in a CustomWebView, taking the address from a parceled NewWebAppModel. On first
 * creation the model comes from the launching intent's "PATH" extra, and after recreation from the
 * bundle that onSaveInstanceState fills under the same key. The page title replaces the action bar
 * title, and tapped images open ShowWebImageActivity. File inputs in the page reach
 * MyWebChromeClient, which keeps the page's callback in mUploadMessage until the picker dialog is
 * dismissed or onActivityResult answers it with a Uri or null.
 */
package com.android.wellchat.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.lzdevstructrue.widget.CustomWebView;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.utils.ImageUploadtoWebUtil;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.File;

public class BoardsDetailActivity extends ActionBarBaseActivity {

    /**
     * Bundle key under which boardData is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String BOARDSDETAIL = "BoardsDetail";


    private CustomWebView webView;
    private NewWebAppModel boardData = null;
    private String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_detail);
        getSupportActionBar().setTitle(R.string.webapp_detail);
        webView = (CustomWebView) findViewById(R.id.dynamic_web);
        // The chrome client is set before loadUrl so file inputs on the first page already reach
        // the openFileChooser methods below.
        webView.setWebChromeClient(new MyWebChromeClient());//上传图片

        // A null bundle means a fresh start, so the model comes from the intent; otherwise it is
        // the one saved before recreation.
        if(savedInstanceState == null){
            boardData = getIntent().getParcelableExtra("PATH");
        }else{
            boardData = savedInstanceState.getParcelable(BOARDSDETAIL);
        }

        if(TextUtils.isEmpty(boardData.getUrl()))
            finish();

        url = boardData.getUrl();
        webView.loadUrl(url);

        // An empty or null title keeps the current action bar title; an image tap passes the
        // page's picture URLs and the chosen index straight to the viewer.
        webView.setWebViewListener(new CustomWebView.WebViewListener() {
            @Override
            public void onReceivedTitle(String title) {
                if(!TextUtils.isEmpty(title))
                    getSupportActionBar().setTitle(title);
            }

            @Override
            public void onOpenImage(String[] pics_url, int select) {
                startActivity(ShowWebImageActivity.createIntent(context, pics_url, select));
            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
        // These callbacks pass the activity lifecycle on to the web view, so it pauses, resumes
        // and is torn down together with the screen.
        if(webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
            webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView != null)
            webView.destory();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存数据，之后onCreate回传
        outState.putParcelable(BOARDSDETAIL, boardData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        savedInstanceState.putParcelable(BOARDSDETAIL, boardData);

    }

    /**
     *  上传图片
     **/

    private ValueCallback<Uri> mUploadMessage;

    /**
     * The one- and three-argument openFileChooser forms delegate to the two-argument form, so
     * acceptType and capture have no effect.
     */
    private class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            // Only one request is pending at a time; while mUploadMessage is set, further requests
            // are ignored.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;

                //选择图片
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageUploadtoWebUtil.selectImage(BoardsDetailActivity.this, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        });
                    }
                });

            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Focus is requested on every progress update, so the page keeps input focus while it
            // loads.
            view.requestFocus();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With RESULT_OK, code 2 returns the camera Uri held by ImageUploadtoWebUtil, code 3
        // resolves the gallery Uri to a file path, and any other code returns null; any other
        // result code also answers null. Each path clears mUploadMessage so the next chooser
        // request is accepted.
        if(mUploadMessage != null && resultCode == RESULT_OK) { //正确响应
            Uri result = null;
            if(requestCode == 2){ //请求相机
                result = ImageUploadtoWebUtil.cameraUri;

            }else if(requestCode == 3){//请求相册中的图片

                // A gallery result without data answers the page with null at once.
                if(intent==null||intent.getData()==null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage=null;
                    return;
                }

                String path = ZHGUtils.getRealPathFromURI(intent.getData(), context);

                // Only an existing local file is returned as a file Uri; otherwise a toast is
                // shown and the page receives null.
                if(!TextUtils.isEmpty(path) && new File(path).exists()){
                    result = Uri.fromFile(new File(path));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.choose_fail, Toast.LENGTH_SHORT).show();
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

}
