/*
 * Drives the login screen: it restores stored credentials, then either forwards to MainActivity
 * when the application already reports a connection, or restarts the service and logs in when
 * allowed. A login copies the trimmed fields into AccountManager and launches LoginAnimActivity
 * for a result. RESULT_OK registers for XGPush notifications and posts the push token to the web
 * server; RESULT_CANCELED shows the returned message. Soft keyboard callbacks from the root layout
 * shift the content up so the login button stays above the keyboard, using a button position and
 * keyboard height that view-tree listeners record.
 */
package com.android.wellchat.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.lzdevstructrue.widget.KeyboardRelativeLayout;
import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.android.wellchat.ui.mainUI.MainActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.ui.AC_Base;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.fennora.view.GjhUtil;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.braratia.timevalley.TimeValleySDK;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Extends AC_Base, which directly or through its own superclasses supplies members used here but
 * not declared in this class, such as shutdownApplication, SERVICE_INTENT, myHandler, context,
 * addThread and the threadTaskHandler and handlerMessage hooks.
 */
public class LoginActivity extends AC_Base implements View.OnClickListener {

    private EditText account;
    private EditText password;
    private TextView tv_findpwd;
    private TextView login_question;
    private CheckBox cb_keep_pwd;

    /**
     * Intent extra key whose value is a string resource id; onCreate shows that string in a dialog
     * only when the extra comes with an account conflict.
     */
    public static final String ERROR_MSG = "ERROR_MSG";
    public static final String account_conflict_key = "account_confict_key";// 判断是否是账号冲突退回来的
    public static final int account_conflict_value = 4097;// 判断是否是账号冲突退回来的

    /**
     * Sentinel meaning "not set" for the int extras and for account_conflict and register_result.
     */
    public static final int exception_value = -1;

    /**
     * Request codes that route onActivityResult: one for the LoginAnimActivity login, one for a
     * picked image to scan.
     */
    private static final int request_code_login = 1;
    private static final int REQUEST_RQCODE = 2;

    /**
     * Compared against register_result; register_finish makes onResume call login() directly and
     * suppresses the auto-login branch.
     */
    public static final int register_finish = 4113;
    public static final int register_cancel = -4113;

    private boolean mBinded;

    private int account_conflict = exception_value;// 判断账号退回的标记
    /**
     * Static, so its value outlives this activity instance; every login result sets it back to -1,
     * which ends the register_finish path in onResume.
     */
    public static int register_result = exception_value;

    private int error_msg_id;
    private String mErrorMsg;
    /**
     * Starts true; cleared by the allowAutoLogin extra, by an account conflict and by every login
     * result, after which onResume only fills the fields.
     */
    private boolean allowAutoLogin = true;

    /**
     * Read by getUserAgentString but assigned near the end of onCreate, after the user agent is
     * built there, so a process's first build sees the initial value.
     */
    public static String appName = "";
    /**
     * Delay in milliseconds before adjustLayout applies padding.
     */
    private static final int HANDLER_DALEY_TIME = 10;
    /**
     * Obtained from a new HandlerExtension on each successful login and sent once if push
     * registration succeeds.
     */
    Message pushMessage = null;

    /**
     * Builds "name version(manufacturer iPad|iPhone; Android OS release; zh_CN)", e.g. "Demo
     * 1.2(Maker iPhone; Android OS 9; zh_CN)".
     */
    private static String getUserAgentString() {
        String appname = appName;
        String appVer = ZHGUtils.getVersionName(BeemApplication.getContext());
        String osver = Build.VERSION.RELEASE;
        String shengchanFactoryStr = android.os.Build.MANUFACTURER;
        // Like appName, the pad flag is set later in onCreate, so the first build uses false and
        // says "iPhone".
        String iphoneOripadString = iphoneOripadFlag == true ? "iPad"
                : "iPhone";

        String useragent = appname + " " + appVer + "("
                + shengchanFactoryStr + " " + iphoneOripadString + "; "
                + "Android OS " + osver + "; " + "zh_CN)";

        // UTF-8 and ISO-8859-1 are both required on every Java platform, so the catch is not
        // expected to run; the result would stay empty if it did.
        String result = "";
        try {
            // Maps each UTF-8 byte to one char, so a 3-byte Chinese character becomes 3 chars;
            // writing the string back out as ISO-8859-1 reproduces the UTF-8 bytes exactly.
            result = new String(useragent.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Order matters: the time SDK is torn down and other LoginActivity instances finished before
     * super.onCreate, the user agent and secret key reach HttpUtils before any login can run, and
     * the views are bound before the extras may open a dialog.
     */
    public void onCreate(Bundle savedInstanceState) {
        TimeValleySDK.getInstance().destroy();
        try {
            // Finishes each LoginActivity found in the application's activity list; any exception
            // from the lookup is printed and ignored.
            for (Activity subActivity : BeemApplication.getContext().getActivities()) {
                if (subActivity instanceof LoginActivity) {
                    subActivity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // Threshold for adjustLayout: screen height less 25dp, e.g. a 1920-pixel screen where
        // dip2px(25) returns 75 gives 1845.
        frameHeight = MeasureUtil.getInstance().getScreenHeight() - MeasureUtil.getInstance().dip2px(25);
        // 隐藏标题栏
        getSupportActionBar().hide();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.login_activity);

        UIApplication applicationContext = (UIApplication) getApplicationContext();

        UIApplication.getInstance();
        // UIApplication and HttpUtils receive the same string, so both hold one user agent.
        String useragent = getUserAgentString();
        UIApplication.setUseragentStr(useragent);
        HttpUtils.getInstance().setUserAgentStr(useragent);

        HttpUtils.getInstance();
        // The secret key stored in preferences is set statically on HttpUtils.
        HttpUtils.setSecretkey(SharePreferenceParamsManager.getInstance()
                .getSecretKey());

        ((ImageView) findViewById(R.id.logo)).setImageResource(R.drawable.icon_app_logo);
        tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
        login_question = (TextView) findViewById(R.id.login_question);
        login_question.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        account = (EditText) findViewById(R.id.account_username);
        password = (EditText) findViewById(R.id.account_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setBackgroundResource(R.drawable.btn_round_theme_color);

        btn_login.setOnClickListener(this);
        tv_findpwd.setOnClickListener(this);
        login_question.setOnClickListener(this);
        rl_main = (KeyboardRelativeLayout) findViewById(R.id.rl_login_view);

        // Defaults to exception_value when the extra is absent; otherwise a string resource id
        // passed to getString below.
        error_msg_id = getIntent().getIntExtra(ERROR_MSG, exception_value);
        allowAutoLogin = getIntent().getBooleanExtra("allowAutoLogin", true);

        // A caller passing allowAutoLogin=false stops the auto login in onResume;
        // shutdownApplication runs here as it does for a conflict.
        if (!allowAutoLogin) {
            shutdownApplication();
        }

        account_conflict = getIntent().getIntExtra(account_conflict_key,
                exception_value);
        // On a conflict, auto login is off, so onResume fills the fields and waits;
        // account_conflict also blocks the forward to MainActivity there. The dialog appears only
        // if ERROR_MSG was given.
        if (account_conflict == account_conflict_value) {
            allowAutoLogin = false;
            shutdownApplication();
            if (error_msg_id != exception_value)
                mDialog(getString(error_msg_id));
        }
        PackageManager pm = getPackageManager();
        // Refreshes appName from the application label for later getUserAgentString calls.
        appName = getApplicationInfo().loadLabel(pm).toString();

        // 判断是否是pad设备
        iphoneOripadFlag = GjhUtil.isPad(this);

        // 键盘处理
        keyBoardSetting();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private KeyboardRelativeLayout rl_main;
    private Button btn_login;
    /**
     * Written once by the pre-draw listener and read by adjustLayout.
     */
    private int btn_login_bottom;
    private int frameHeight;

    /**
     * Registers three listeners; adjustLayout depends on the values the other two record,
     * btn_login_bottom and keyboardheight.
     */
    private void keyBoardSetting() {
        // 对softkeyboard进行监听
        rl_main.setOnSizeChangedListener(new KeyboardRelativeLayout.onSizeChangedListener() {

            @Override
            public void onChanged(boolean showKeyboard, int height,
                                  int oldheight) {
                adjustLayout(showKeyboard, height, oldheight);
            }
        });

        // 获取登录按钮底部的位置
        btn_login.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // getLocationInWindow gives the top-left corner, so location[1] is the
                        // button's top edge; 25dp is added and the sum stored as btn_login_bottom.
                        int location[] = new int[2];
                        btn_login.getLocationInWindow(location);
                        btn_login_bottom = location[1];
                        btn_login_bottom += MeasureUtil.getInstance()
                                .dip2px(25);

                        L.i("loginBtnBottom:" + btn_login_bottom);
                        // Removing the listener makes this a one-time measurement, so the later
                        // negative padding does not change the stored position.
                        btn_login.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return true;
                    }
                });
        // 获取键盘的高度
        rl_main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 1、获取main在窗体的可视区域
                        Rect r = new Rect();
                        rl_main.getWindowVisibleDisplayFrame(r);
                        // 2、根视图高度减去可视区域高度即为键盘高度
                        int rootViewHeight = rl_main.getRootView().getHeight();
                        // Recomputed on every layout pass, e.g. root 1920 with visible frame
                        // 0..1220 gives 700; with the keyboard hidden it is whatever else lies
                        // outside the visible frame, such as the status bar.
                        keyboardheight = rootViewHeight - (r.bottom - r.top);
                    }
                });
    }

    /**
     * 如果键盘可见，则根据键盘的高度，可见区域的底部至少是登陆按钮的底部的位置，来计算padding top的数据 padding
     * top=可见区域底部-登陆按钮的底部；
     */
    private void adjustLayout(boolean showKeyboard, int height, int oldheight) {
        // 此情况下，软件界面不显示输入法界面
        if ((!showKeyboard && height >= frameHeight)) {
            // Keyboard hidden and the layout back to at least frameHeight: zero padding removes
            // any shift.
            myHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    rl_main.setPadding(0, 0, 0, 0);
                }
            }, HANDLER_DALEY_TIME);
        } else {
            // Every other case is treated as keyboard shown, including showKeyboard false with a
            // height below frameHeight.
            myHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Space left below the button, e.g. root 1920, btn_login_bottom 1500,
                    // keyboardheight 700 gives -280.
                    int distance = rl_main.getRootView().getHeight()
                            - btn_login_bottom - keyboardheight;
                    LZL.i("distance:" + distance);
                    // Only a negative distance is applied, as a negative top padding that pulls
                    // the content up that many pixels (280 in the example); otherwise the padding
                    // is left as it was.
                    if (distance < 0)
                        rl_main.setPadding(0, distance, 0, 0);
                }
            }, HANDLER_DALEY_TIME);
        }
    }

    private int keyboardheight;
    /**
     * Set from GjhUtil.isPad in onCreate; static so the static getUserAgentString can read it.
     */
    public static boolean iphoneOripadFlag;

    /**
     * Runs on every resume, so the fields are refilled and the login decision re-made each time
     * the screen returns.
     */
    protected void onResume() {
        super.onResume();

        boolean doConnect = true;

        // Uses the backup password only when the primary is the empty string; every login result
        // clears the backup.
        String pwd = AccountManager.getInstance().getLoginPWD();
        if ("".equals(pwd)) {
            pwd = AccountManager.getInstance().getLoginPWDBAK();
        }
        account.setText(AccountManager.getInstance().getLoginName());
        // Puts the cursor after the restored name.
        account.setSelection(account.getText().toString().length());
        password.setText(pwd);

        // An existing connection skips the login screen, except after an account conflict, where
        // the user must log in again.
        if (BeemApplication.getContext().isConnected()
                && account_conflict != account_conflict_value) {
            doConnect = false;
            ZHGUtils.writeVersionToSp(getApplicationContext());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        // Returns right after finish() so the service start and logins below don't run.
        if (doConnect == false)
            return;

        shutdownApplication();

        startService(SERVICE_INTENT);

        // doConnect is always true here; register_result keeps register_finish until a login
        // result resets it.
        if (register_result == register_finish && doConnect) {
            login();
        }

        btn_login.setEnabled(true);

        // Auto login needs a stored account and allowAutoLogin, and doesn't run after
        // register_finish, where login() was called above. allowAutoLogin is false after any login
        // result and after a conflict.
        if (AccountManager.getInstance().isAccountConfig() && allowAutoLogin
                && register_result != register_finish)
            login();
    }

    /**
     * Loading dialog for QR image decoding; created on first use and reused.
     */
    private Dialog progressDialog;

    /**
     * Shows msg in an info dialog whose single button only dismisses it.
     */
    private void mDialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setMessage(msg);
        builder.setTitle(getString(R.string.dialog_title_info));
        builder.setPositiveButton(getString(R.string.dialog_btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks length before trimming, so a field of spaces passes here and is stored as
                // empty by configureAccount.
                if (account.getText().length() == 0
                        || password.getText().length() == 0) {
                    Toast toast = Toast.makeText(this,
                            getString(R.string.login_input_error),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    login();
                }
                break;
            case R.id.tv_findpwd:
                // Both help screens open from the inherited context field and leave login state
                // alone.
                Intent intent = new Intent(context, FindPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_question:
                Intent intent1 = new Intent(context, LoginQuestionActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the field text first, so even an auto login uses what onResume just put in the fields.
     */
    private void login() {
        configureAccount();

        // Launches LoginAnimActivity only with a configured account and a network, its result
        // arriving under request_code_login; no network shows a toast, and a network without a
        // configured account does nothing.
        if (AccountManager.getInstance().isAccountConfig()
                && NetTool.isConnected(getApplicationContext())) {
            Intent loginAnimIntent = new Intent(this, LoginAnimActivity.class);
            startActivityForResult(loginAnimIntent, request_code_login);
        } else if (!NetTool.isConnected(getApplicationContext())) {
            Toast toast = Toast.makeText(this,
                    getString(R.string.network_not_connected),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case request_code_login:
                // Any login result ends auto login for this instance and clears the backup
                // password, so a later onResume has no backup to fall back on.
                allowAutoLogin = false;
                // 清除自动登录密码
                AccountManager.getInstance().setLoginPWDBAK("");
                if (resultCode == RESULT_OK) {
                    // -1 equals exception_value, so onResume leaves the register_finish path.
                    register_result = -1;
                    ZHGUtils.writeVersionToSp(getApplicationContext());

                    // Debug output and third-party push channels are enabled and channel keys set,
                    // all before registerPush below.
                    XGPushConfig.enableDebug(this, true);

                    // 如果需要知道注册是否成功，请使用registerPush(getApplicationContext(), XGIOperateCallback)带callback版本
                    XGPushConfig.setHuaweiDebug(true);
                    XGPushConfig.enableOtherPush(getApplicationContext(), true);
                    XGPushConfig.setMzPushAppId(getApplicationContext(), "YOUR_MZ_PUSH_APP_ID");
                    XGPushConfig.setMzPushAppKey(getApplicationContext(), "YOUR_MZ_PUSH_APP_KEY");

                    // Holds the activity weakly; pushMessage is bound to it, so a successful
                    // registration is logged by HandlerExtension.
                    Handler handler = new HandlerExtension(this);

                    pushMessage = handler.obtainMessage();
                    // Reports back asynchronously through onSuccess or onFail; onFail only logs.
                    XGPushManager.registerPush(getApplicationContext(),
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(final Object token, int flag) {
                                    Log.w("TPush", "+++ register push sucess. token:"
                                            + token);
                                    pushMessage.obj = "+++ register push sucess. token:" + token;
                                    pushMessage.sendToTarget();

                                    // 直接将token发送到业务服务器
                                    final HashMap<String, String> params = new HashMap<String, String>();
                                    String loginname = AccountManager.getInstance().getLoginName();
                                    params.put("loginname", loginname);
                                    // The push token fills both the channel id and user id fields.
                                    params.put("baiduChannelId", String.valueOf(token));
                                    params.put("baiduUserId", String.valueOf(token));
                                    params.put("deviceType", "3");
                                    // The web server base is looked up by the server part of the
                                    // login name, the part after "@" in a JID-style name, and the
                                    // action path is appended.
                                    String weburl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
                                    final String checkAccountUrl = weburl
                                            + "bytalkLoginAction!updateBaiduInfo";

                                    // The POST runs on a new thread, off the main thread; its
                                    // response is only printed.
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {

                                            String response = HttpUtils.getInstance().syncPost(
                                                    checkAccountUrl, params, false);
                                            System.out.println(response);
                                        }
                                    }).start();
                                }

                                @Override
                                public void onFail(Object token, int errCode,
                                                   String msg) {
                                    Log.w("TPush",
                                            "+++ register push fail. token:"
                                                    + token + ", errCode:"
                                                    + errCode + ",msg:"
                                                    + msg);
                                }
                            });

                    final String CHANGE = "com.android.wellchat.activity.UPDATE_LISTVIEW";
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(CHANGE);

                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled login clears the conflict flag, so a later resume may forward to
                    // MainActivity when connected, and resets register_result.
                    account_conflict = exception_value;
                    register_result = -1;
                    if (data != null) {
                        // Shows the "message" extra, or verify_login_error when it is missing or
                        // empty; with no data intent no toast appears.
                        String tmp = data.getExtras().getString("message");
                        if (tmp == null || "".equals(tmp)) {
                            tmp = getString(R.string.verify_login_error);
                        }
                        Toast.makeText(this, tmp,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_RQCODE:
                if (resultCode == RESULT_OK) {
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    // Looks up the picked image's file path through the DATA column; the cursor is
                    // closed whether or not a row was found.
                    Cursor cursor = resolver.query(originalUri, null, null, null,
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String photo_path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));// 获取照片路径

                        if (!TextUtils.isEmpty(photo_path)) {
                            // The dialog stays up until handlerMessage sees REQUEST_RQCODE;
                            // addThread gets the path and task id in the order threadTaskHandler
                            // reads them.
                            if (progressDialog == null)
                                progressDialog = ViewUtils.createLoadingDialog(
                                        context,
                                        getString(R.string.register_decode_rqpic));
                            progressDialog.show();

                            // 解析二维码
                            addThread(photo_path, REQUEST_RQCODE);
                        }

                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void threadTaskHandler(Object... params) {
        // params[1] is the task id and params[0] its argument.
        int taskID = (Integer) params[1];

        switch (taskID) {
            case REQUEST_RQCODE:
                // Scans the image only when a path is given.
                String photo_path = (String) params[0];
                // 二维码识别
                if (!TextUtils.isEmpty(photo_path)) {
                    // 解析二维码
                    String result = ImageUtil.scanningImage(photo_path);
                    if (!TextUtils.isEmpty(result)) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the decode dialog on a REQUEST_RQCODE message; the null and isShowing checks make
     * an early or repeated message harmless.
     */
    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_RQCODE:
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back runs shutdownApplication first; the super result is still returned, so default
            // back handling proceeds.
            shutdownApplication();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trims both fields, so surrounding spaces never reach AccountManager; login() checks
     * isAccountConfig right after this.
     */
    private void configureAccount() {
        AccountManager.getInstance().setLoginName(
                account.getText().toString().trim());

        AccountManager.getInstance().setLoginPWD(
                password.getText().toString().trim());
    }

    /**
     * Static nested class holding a WeakReference, so queued messages don't keep the activity
     * alive; a message arriving after the activity is collected is dropped.
     */
    private static class HandlerExtension extends Handler {
        WeakReference<LoginActivity> mActivity;

        HandlerExtension(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }

            if (msg != null) {
                // Logs the message text and the token XGPushConfig currently holds for the
                // activity.
                Log.w("TPush", msg.obj.toString());
                Log.e("123", "token===>>>" + XGPushConfig.getToken(theActivity));
            }
        }
    }
}
