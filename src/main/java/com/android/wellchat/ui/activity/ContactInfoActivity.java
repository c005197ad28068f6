/*
 * Shows one contact's profile page: a thumbnail avatar, an optional full-size avatar, a block of
 * labelled fields, a chat button and an account-expiry row with a renewal button. The fields come
 * either from an HTTP endpoint through ContactInfoTask or, when that path is off, from the local
 * TreeModel table. On the user's own page the avatar can be replaced: camera or gallery, then the
 * system crop screen, then a 100x100 thumbnail, then UploadAvatarTask. UploadAvatarTask uploads
 * both files and publishes the avatar hash through the XMPP service bound in onResume and unbound
 * in onPause. The thumbnail, camera output and crop output files are created lazily through their
 * getters and share one directory. Before the crop output is overwritten it is renamed to a
 * "tamp_" backup, which is restored if a crop, upload or download fails.
 */
package com.android.wellchat.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpResponseCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.chatUI.ChatActivity;
import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.constant.FurtherControl;
import com.obtelor.android.project.readKids.data.bean.ContactData;
import com.obtelor.android.project.readKids.data.bean.ContactDataField;
import com.obtelor.android.project.readKids.data.bean.ContactDataResult;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.avatar.AvatarShowAdapter;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.aidl.IXmppFacade;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.NetTool;
import com.obtelor.android.project.readKids.utils.ZHGUtils;
import com.google.gson.Gson;

import de.greenrobot.dao.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends ActionBarBaseActivity implements View.OnClickListener {
      
    /**
     * These keys name both the intent extras set by createIntent and the saved-state entries, so
     * onCreate reads either source with the same keys.
     */
    public static final String 	CONTACT_JID = "CONTACT_JID";      
    public static final String 	CONTACT_NICKNAME = "CONTACT_NICKNAME";
    public static final String 	SHOW_CHAT_BTN = "SHOW_CHAT_BTN";
    /**
     * Compared against a field's trimmed fieldName to decide which rows open the label editor and
     * which rows dial a number.
     */
    public static final String 	LABLEFLAG = "labelnames";
    public static final String 	MOBILSFLAG = "mobile";
    /**
     * Request codes routed by onActivityResult: camera and gallery results go to cropping, a crop
     * result goes to upload, and an editor result reloads the fields.
     */
    public static final int     REQUEST_CAMERA 	= 1;
    public static final int     REQUEST_GALLERY = 2;
    public static final int     REQUEST_CROP 	= 3;
    public static final int     REQUEST_MOTIFY 	= 4;
    private static final int    REQUEST_LABEL_MOTIFY = 5;
    
    private LinearLayout 		ll_mPropertyBlock;//属性块容器
    private ImageView 			iv_mAvatar;
    private ImageView 			iv_mBigAvatar;
    private TextView 			tv_changeAvatar;
    private Button 				btn_chat;
    private View ll_daoqiview;
    private TextView zhanghaodaiqi_date_text;
    private Button btn_qianqu_xufei;


    /**
     * Bound in every onResume and unbound in every onPause, so the two calls stay paired.
     */
    private final ServiceConnection mServConn = new BeemServiceConnection();
    
    /**
     * Null until the service connects and again after it disconnects; publishAvatar depends on it
     * being set.
     */
    private IXmppFacade 		mXmppFacade;
    /**
     * Built once on first use and reused afterwards; dismissed in onDestroy so the window is not
     * left attached.
     */
    private AlertDialog			avatarChangeDialog;
    
    private String 				contactJID = null;
    private String 				contactNickName = null;
    /**
     * Can become true only on the user's own page and only when fields load over HTTP, because the
     * local path forces it back to false.
     */
    private boolean 			canChangeInfo = false;
    private boolean 			show_chat_btn = false;// 是否显示聊天按钮
    
    private ListAdapter dialogAdapter;
    
    private String avatarDownloadUrl = null;
    private String avatarUpLoadUrl = null;
    private String infoDownloadUrl;
    private MenuItem menuItem;
    /**
     * Chooses between loading fields over HTTP and building them from the local tree table;
     * PropertyItemClick also ignores taps while it is false.
     */
    private boolean httpLoadInfo = false;
    /**
     * The three files below are null until their getters create them, so code should always go
     * through the getters.
     */
    private File avatarThumbFile = null;// 头像缩略图本地存储路径
    private File takePhotoOutputFile = null;// 拍照时文件输出路径
    private File cropOutputFile = null;// 裁剪时文件输出路径
    /**
     * Holds exactly two entries, "big" for the cropped image and "small" for the thumbnail, and is
     * rebuilt before each upload.
     */
    private Map<String, File> upLoadFileMap = null;// (大头像,小头像文件)
    public static final String avatarThumb_suffer = "_thumb.jpg";
    public static final String avatarBig_suffer = ".jpg";

    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		
		initActionBar();
		
		ll_daoqiview=findViewById(R.id.ll_daoqiview);
		//读取本地的有效日期
		zhanghaodaiqi_date_text=(TextView) findViewById(R.id.zhanghaodaiqi_date_text);
		
		// The stored date is set whether or not the row that holds it ends up visible.
		String date=SharePreferenceParamsManager.getInstance().getZhanghaoDaoqiDate();
		zhanghaodaiqi_date_text.setText(date);
		
		btn_qianqu_xufei=(Button) findViewById(R.id.btn_qianqu_xufei);
		btn_qianqu_xufei.setOnClickListener(this);
		
		
		//判断是否显示查看该用户的有效日期
		String iCharge= AccountManager.getInstance().getIscharge();
		// Only "0" hides the expiry row and only "1" shows it; null or any other value leaves the
		// layout's default visibility.
		if(iCharge!=null && iCharge.equals("0")){
			//不显示该用户的有效日期
			ll_daoqiview.setVisibility(View.GONE);
		}else if(iCharge!=null && iCharge.equals("1")){
			//显示该用户有效日期
			ll_daoqiview.setVisibility(View.VISIBLE);
		}
		
		ll_mPropertyBlock = (LinearLayout)findViewById(R.id.property_block);
		iv_mAvatar = (ImageView) findViewById(R.id.avatar);
		iv_mAvatar.setOnClickListener(this);
		iv_mBigAvatar = (ImageView) findViewById(R.id.avatar_big);
		iv_mBigAvatar.setOnClickListener(this);
		tv_changeAvatar = (TextView)findViewById(R.id.tv_hint);
		tv_changeAvatar.setOnClickListener(this);
		btn_chat = (Button)findViewById(R.id.btn_chat);
		btn_chat.setOnClickListener(this);
		
		httpLoadInfo = FurtherControl.hasFurther(BeemApplication.getContext(), "info_http_load");
		// The order of this array fixes the dialog indexes used in onClick, where 0 means camera
		// and 1 means gallery.
		dialogAdapter = ArrayAdapter.createFromResource(context, R.array.pick_photo_items,
				android.R.layout.simple_list_item_1);
		 
		avatarDownloadUrl = SharePreferenceParamsManager.getInstance().getAvatarDownloadUrl();
		// The base URL is looked up by the server part of the login name; for example "user@host"
		// gives "host".
		infoDownloadUrl = SharePreferenceParamsManager.getInstance().
				getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
		avatarUpLoadUrl = SharePreferenceParamsManager.getInstance().getAvatarUploadUrl();

		// A fresh launch reads the intent extras and a recreation reads the saved bundle; in both
		// cases the chat button flag defaults to true.
		if(savedInstanceState == null){
			Intent it = getIntent();
			contactJID = it.getStringExtra(CONTACT_JID);
			contactNickName = it.getStringExtra(CONTACT_NICKNAME);
			show_chat_btn = it.getBooleanExtra(SHOW_CHAT_BTN, true);
		}
		else{
			contactJID = savedInstanceState.getString(CONTACT_JID);
			contactNickName = savedInstanceState.getString(CONTACT_NICKNAME);
			show_chat_btn = savedInstanceState.getBoolean(SHOW_CHAT_BTN, true);
		}
		
		//不是自己，且当前如果根据显示按钮参数需要显示聊天按钮时，显示之
		if(AccountManager.getInstance().getSelfJID().equals(contactJID)){
			// Own page: editing depends on the can_update_selfinfo check, the change-avatar hint
			// is shown and chatting with oneself is hidden.
			canChangeInfo = FurtherControl.hasFurther(getApplicationContext(), "can_update_selfinfo");
			tv_changeAvatar.setVisibility(View.VISIBLE);
			btn_chat.setVisibility(View.GONE);
		}
		else {
			// For other contacts the chat button is only ever made visible here, never hidden, so
			// a false flag leaves the layout default.
			if(show_chat_btn)
				btn_chat.setVisibility(View.VISIBLE);
		}
		
		if(httpLoadInfo)//需要用网络加载数据
			ZHGUtils.execute(false, new ContactInfoTask(), new Void[0]);
		else{
			// The local path never allows editing, whatever the own-page check set above.
			canChangeInfo = false;
			//得到所在部门名称
			String dept = "";
			// Two lookups: first the contact's node in the current user's tree, then that node's
			// parent, whose name is shown as the department. An empty result throws on get(0) and
			// is caught, leaving the department as "".
			try{
				TreeModel selfNode = (TreeModel) TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Bytalkjid},
						new String[]{AccountManager.getInstance().getSelfJID(), contactJID}).get(0);
				TreeModel fatherNode = (TreeModel) TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
						TreeModelDao.Properties.Nodeid},
						new String[]{AccountManager.getInstance().getSelfJID(), selfNode.getParentnodeid()}).get(0);
				dept = fatherNode.getNodename();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			//不用网络加载的数据--本地范围要筛选字段
			ContactData contactData = new ContactData();
			// Builds one group with two rows, nickname and department. Their empty fieldName and
			// fieldType match neither the label rule nor the mobile rule, so initView attaches no
			// click handler to them.
			List<ContactDataField> UserFieldList = new ArrayList<ContactDataField>();
			ContactDataField cdf = new ContactDataField();
			cdf.setTitle(getString(R.string.nickname));
			cdf.setFieldValue(contactNickName);
			cdf.setFieldName("");
			cdf.setFieldType("");
			
			ContactDataField cdf1 = new ContactDataField();
			cdf1.setTitle(getString(R.string.classname));
			cdf1.setFieldValue(dept);
			cdf1.setFieldName("");
			cdf1.setFieldType("");
			
			UserFieldList.add(cdf);
			UserFieldList.add(cdf1);
			List<List<ContactDataField>> fieldLists = new ArrayList<List<ContactDataField>>();
			fieldLists.add(UserFieldList);
			initView(fieldLists);
			
		}
		// 联系人页面仅显示缩略图
		AvatarShowAdapter.getinstance().showAvatarThumb(iv_mAvatar, contactJID);
	}


	private void initActionBar(){
		getSupportActionBar().setTitle(R.string.string_contact_details);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the single refresh item that onOptionsItemSelected handles.
		getSupportMenuInflater().inflate(R.menu.action_refresh_single, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			// Starts the spinning icon first, because ContactInfoTask.onPostExecute calls
			// hideRefreshAnimation when the task ends.
			case R.id.item_refresh:
				showRefreshAnimation(item);//动画开始
				refreshInfo();//到网络刷新
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/**在菜单栏显示刷新的动画*/
    private void showRefreshAnimation(MenuItem item)
    {
    	// Remembered so that hideRefreshAnimation can find the item later.
    	this.menuItem = item;
    	ImageView refreshActionView = (ImageView) getLayoutInflater().inflate(R.layout.view_refresh, null);

        // Clearing the action view first drops any spinner left by an earlier refresh before the
        // new one is attached.
        item.setActionView(null);
        item.setActionView(refreshActionView);

        Animation animation = 
        		AnimationUtils.loadAnimation(this, R.anim.anim_refresh);

        // Restart plus infinite repeat keeps the icon spinning until hideRefreshAnimation clears
        // the animation.
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);

        refreshActionView.startAnimation(animation);
    }
    
    /**关闭菜单栏显示刷新的动画*/
    private void hideRefreshAnimation()
    {
    	// Does nothing if no refresh was ever started.
    	if(menuItem != null)
    	{
    		View view = menuItem.getActionView();

	        if (view != null){
	            view.clearAnimation();
	            // Removing the action view brings back the item's normal icon.
	            menuItem.setActionView(null);
	        }
    	}
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the same three values that onCreate reads back from the bundle when the activity
		// is recreated.
		outState.putString(CONTACT_JID, contactJID);
		outState.putString(CONTACT_NICKNAME, contactNickName);
		outState.putBoolean(SHOW_CHAT_BTN, show_chat_btn);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		savedInstanceState.putString(CONTACT_JID, contactJID);
		savedInstanceState.putString(CONTACT_NICKNAME, contactNickName);
		savedInstanceState.putBoolean(SHOW_CHAT_BTN, show_chat_btn);
	}
	
	/**
	 * Builds the launch intent with the extras onCreate expects; isShowChatBtn only matters when
	 * the contact is not the current user.
	 */
	public static Intent createIntent(Context context, String JID, String nickName, boolean isShowChatBtn){
		Intent it = new Intent(context, ContactInfoActivity.class);

		it.putExtra(CONTACT_JID, JID);
		it.putExtra(CONTACT_NICKNAME, nickName);
		it.putExtra(SHOW_CHAT_BTN, isShowChatBtn);
		
		return it;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding is asynchronous: mXmppFacade stays null until
		// BeemServiceConnection.onServiceConnected runs.
		bindService(SERVICE_INTENT, mServConn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mServConn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so any file already written stays where it is.
		if(resultCode == RESULT_OK)
			switch(requestCode){
				case REQUEST_CAMERA:
					// The camera wrote the photo to the path passed through EXTRA_OUTPUT in
					// doTakePhoto.
					doPhotoCrop(getTakePhotoOutputFile().getAbsolutePath());
					break;
				case REQUEST_GALLERY:
					if(data != null){
						// The returned content URI is turned into a file path; when no path comes
						// back, nothing is cropped.
						String path = ZHGUtils.getRealPathFromURI(data.getData(), context);
						if(path != null){
							LZL.i("+++ 本地图片路径 <%s> ", path);
							doPhotoCrop(path);
						}
					}

					break;
				case REQUEST_CROP:
					// 删除拍照生成的文件
					if(getTakePhotoOutputFile().exists())
						getTakePhotoOutputFile().delete();
					// 保存缩略图并上传到服务器
					saveThumbPath();
					// The camera file is removed and the thumbnail rebuilt from the new crop
					// before the upload starts, because the upload sends both the crop and the
					// thumbnail.
					ZHGUtils.execute(false, new UploadAvatarTask());
					break;
					
				case REQUEST_MOTIFY:
					// Both editor screens return with this code, so a saved edit reloads all
					// fields from the server.
					ZHGUtils.execute(false, new ContactInfoTask());
					break;
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(avatarChangeDialog != null)
			avatarChangeDialog.dismiss();
	}

	/**到网络刷新所有信息*/
	public void refreshInfo(){
		ZHGUtils.execute(false, new ContactInfoTask());
	}

	@Override
	public void onClick(View v) {
	    // Views are matched by identity, in this order: avatar thumbnail, change hint, full-size
	    // avatar, chat button, renewal button.
	    if(v.equals(iv_mAvatar)){
	    	if(!NetTool.isConnected(context))
	    		showToast(R.string.network_error);
			else{
				// The full-size view is shown empty straight away and gets its bitmap once
				// DownloadAvatarTask finishes.
				iv_mBigAvatar.setVisibility(View.VISIBLE);
				iv_mBigAvatar.setImageDrawable(null);
				// 展示大头像之前先下载
				ZHGUtils.execute(false, new DownloadAvatarTask(), new String[0]);
			}
		}
	    //只有在自己的页面，才有权限去更改头像
		else if(v.equals(tv_changeAvatar)){
			// Changing the avatar needs both a network connection and external storage, because
			// the new files are written there and then uploaded.
			if(!NetTool.isConnected(context))
	    		showToast(R.string.network_error);
			else {
				if(!FileUtils.hasSDCard())
					showToast(R.string.sdcard_error);
				else{
					if(avatarChangeDialog == null){
						 avatarChangeDialog = new AlertDialog.Builder(context).setTitle(R.string.select_avatar)
						.setSingleChoiceItems(dialogAdapter, -1,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The dialog is closed before the camera or gallery screen
										// is started.
										dialog.dismiss();
										
										switch (which) {
									    case 0://拍照
									    	doTakePhoto();
										break;
									    case 1://相册
									    	doSelectPhoto();
										break;
										}
									}
								}).create();
					}
					avatarChangeDialog.show();
				}
			}
		}
		else if(v.equals(iv_mBigAvatar))
			iv_mBigAvatar.setVisibility(View.GONE);
		else if(v.equals(btn_chat)){
			startchat();
		}else if(v.equals(btn_qianqu_xufei)){
			// Opens the payment screen for renewing the account.
			Intent intent=new Intent(this,PayStyleActivity.class);
			startActivity(intent);
		}
	}
	
	//开始聊天
	private void startchat(){
		TreeModel treeModel = null;
		
		// Takes the first tree node that belongs to the current user and matches the contact;
		// treeModel stays null when none exists.
		List<TreeModel> treeModels = TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID,
				TreeModelDao.Properties.Bytalkjid}, new String[]{AccountManager.getInstance().getSelfJID(), contactJID});
		if(!treeModels.isEmpty()){
			treeModel = treeModels.get(0);
		}
		String icantalk = SharePreferenceParamsManager.getInstance().getChatRoot();
		// Blocked when the node exists with icantalk "0" and the stored setting is also "0".
		// Otherwise the chat opens unless the setting is "1" and no node exists. For example,
		// setting "1" with a node whose flag is "0" opens the chat, and setting "0" with no node
		// also opens it.
		if(treeModel!=null&&"0".equals(treeModel.getIcantalk())&&"0".equals(icantalk)){
			Toast.makeText(getApplicationContext(), getString(R.string.cannot_talk), Toast.LENGTH_SHORT).show();
			
		}else{
			if(!icantalk.equals("1")||treeModel!=null){
				Intent intent = new Intent();
				// Tells the caller, through IF_FINISH, that this screen is moving on to a chat.
				intent.putExtra("IF_FINISH", true);
				setResult(RESULT_OK, intent);
				
				// Finishes the first open ChatActivity found, so that the new chat replaces it.
				for(Activity activity : BeemApplication.getContext().getActivities()){
					if(activity instanceof ChatActivity){
						activity.finish();
						break;
					}	
				}
				
				Intent it = com.android.wellchat.ui.chatUI.ChatActivity.createIntent(this,
						new Contact(contactJID, contactNickName),"1");
				startActivity(it);
				
				// The profile screen closes once the chat has started.
				this.finish();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.cannot_talk), Toast.LENGTH_SHORT).show();
				
			}
		}
	}
	
	/**拍照*/
	private void doTakePhoto(){
		LZL.i("++++  拍照前指定输出路径  <%s>", getTakePhotoOutputFile().getAbsolutePath());
		
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Gives the camera a file to write the full-size photo to, which REQUEST_CAMERA then reads
        // back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTakePhotoOutputFile()));
		
        try{ 
        	// If no app handles the intent, the exception is only printed and the user sees no
        	// change.
        	startActivityForResult(intent, REQUEST_CAMERA);
        }
        catch (ActivityNotFoundException e) {
        	e.printStackTrace();
		}
	}
	
	/**从相册选择图片*/
	private void doSelectPhoto(){
		// Lets any app that returns image content answer; the result arrives as a URI under
		// REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
        intent.setType("image/*");  
        
        try{ 
           startActivityForResult(intent, REQUEST_GALLERY);
        }
        catch (ActivityNotFoundException e) {
        	e.printStackTrace();
		}
	}
	
	/**剪切图片*/
	private void doPhotoCrop(String photofilename){
		// An existing crop file is kept as a backup in the same directory, for example "alice.jpg"
		// becomes "tamp_alice.jpg", so a failed upload can put it back.
		if(getCropOutputFile().exists()){
			// 重命名，裁剪失败后用此文件替换源文件
			File tampFile = new File(getCropOutputFile().getParentFile(), "tamp_" + getCropOutputFile().getName());
			if(getCropOutputFile().renameTo(tampFile))
				LZL.i("+++ 裁剪前重命名成功   ++++++ ");
		}

        // Asks for a square 1:1 crop scaled to 500x500 pixels and written straight to the crop
        // output file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(photofilename)), "image/*");
        
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("output", Uri.fromFile(getCropOutputFile()));
        
        try{ 
        	startActivityForResult(intent, REQUEST_CROP);
        }
        catch (ActivityNotFoundException e) {
        	e.printStackTrace();
		}
	}

	/**获取源头像缩略图文件*/
	private File getAvatarThumbFile(){
		// The contact's thumbnail location comes from AvatarShowAdapter, and its parent directory
		// also holds the photo and crop files.
		if(avatarThumbFile == null)
			avatarThumbFile = AvatarShowAdapter.getinstance().getAvatarThumbFile(contactJID);
		
		return avatarThumbFile;
	}
	
	/**拍照后存储原头像输出路径*/
	private File getTakePhotoOutputFile(){
		// The camera output goes into the thumbnail's directory under a name from
		// FileUtils.getOutputMediaFileName(1).
		if(takePhotoOutputFile == null)
			takePhotoOutputFile = new File(getAvatarThumbFile().getParent(), FileUtils.getOutputMediaFileName(1));

		return takePhotoOutputFile;
	}
	
	/**裁剪后存储原头像输出路径*/
	private File getCropOutputFile(){
		if(cropOutputFile == null){
			// Named from the local part of the JID, so "alice@host/res" gives "alice.jpg" in the
			// thumbnail's directory.
			cropOutputFile = new File(getAvatarThumbFile().getParent(),StringUtils.parseName(contactJID)+".jpg");
			LZL.i("+++ 裁剪前指定输出路径   <%s> ", cropOutputFile.getAbsolutePath());
		}

		return cropOutputFile;
	}
	
	/**设置头像缩略图*/
	private void saveThumbPath(){
		// 之前的删除
		if(getAvatarThumbFile().exists())
			getAvatarThumbFile().delete();
		
		// Any old thumbnail has just been deleted; a new 100x100 thumbnail is built from the crop
		// file and saved to the same path at quality 100.
		Bitmap avatarThumbBM = ImageUtil.getImageThumbnail(getCropOutputFile().getAbsolutePath(), 100, 100);
		FileUtils.bitmapSaveLocal(avatarThumbBM, getAvatarThumbFile().getAbsolutePath(), 100);
	}	
	
	/**
	 * Each inner list becomes a vertical block and each field a horizontal "title: value" row. A
	 * null or empty outer list returns before clearing, so the views already shown stay; null or
	 * empty groups and null fields are skipped.
	 */
	private void initView(List<List<ContactDataField>> userFieldList) {
		if(userFieldList == null || userFieldList.isEmpty())
			return;

		// Clearing happens only once there is data, which lets a reload replace the old rows in
		// place.
		ll_mPropertyBlock.removeAllViews();
		boolean mIsFirst = true;//第一个模块
		for(List<ContactDataField> contactDataFieldList :userFieldList){
			if(contactDataFieldList == null || contactDataFieldList.isEmpty())
				continue;
			
			LinearLayout parentLayout = new LinearLayout(context);
			parentLayout.setBackgroundResource(R.color.transaction);
			
			parentLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// The first block gets no top margin, because this branch only sets the flag to false,
			// while every later block gets 16dp.
			if(mIsFirst)
				if(!mIsFirst)
					mIsFirst = true;
				else
					mIsFirst = false;
			else
				parentParams.topMargin = MeasureUtil.getInstance().dip2px(16);
	
			parentLayout.setLayoutParams(parentParams);

			for(ContactDataField dataField : contactDataFieldList){
				if(dataField == null)
					continue;
				
				LinearLayout linearLayout = new LinearLayout(context);

				// 圆角背景
				boolean isFirst = true;
				linearLayout.setBackgroundResource(R.drawable.base_corner_round_none_selector);
				
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
				if(!isFirst)
					params.topMargin = -1;
				
				linearLayout.setLayoutParams(params);
	
				// title
				TextView title = new TextView(context);
				// The same 10dp padding is used on all four sides of both the title and the value.
				int px_10 = ImageUtil.dip2px(10);
				title.setPadding(px_10, px_10, px_10, px_10);
				title.setTextSize(16);// 采用SP
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextColor(getResources().getColorStateList(R.color.theme_textcolor_dark));
				// A colon is added to the title, so a title of "Nickname" reads "Nickname:".
				title.setText(dataField.getTitle() + ":");

				linearLayout.addView(title);
	
				// value
				TextView value = new TextView(context);
				value.setPadding(px_10, px_10, px_10, px_10);
				value.setTextSize(16);
				value.setSingleLine(true);
				
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
				params3.weight = 1;
				value.setLayoutParams(params);
				value.setGravity(Gravity.CENTER_VERTICAL);
	
				value.setTextColor(getResources().getColorStateList(R.color.theme_textcolor_dark));
				
				// A label row that belongs to another contact gets a forward arrow and a click
				// handler. When editing is allowed, the next check replaces that icon and handler;
				// otherwise a mobile row with a value gets the phone icon.
				if("1".equals(dataField.getFieldType().trim())
						&&LABLEFLAG.equals(dataField.getFieldName().trim())
						&&!AccountManager.getInstance().getSelfJID().equals(contactJID)){
					value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cal_foward, 0);
					linearLayout.setOnClickListener(new PropertyItemClick(dataField));
				}
				if(canChangeInfo){
					//显示编辑模式的右箭头和响应事件
					value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_forward_white, 0);
					linearLayout.setOnClickListener(new PropertyItemClick(dataField));
				}
				else if(MOBILSFLAG.equals(dataField.getFieldName().trim())
						&& !ZHGUtils.isStringEmpty(dataField.getFieldValue())){
					//显示打电话模式的图标和响应事件
					value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_tel_normal, 0);
					linearLayout.setOnClickListener(new PropertyItemClick(dataField));
				}
				

				// The value is set after the icon, in a single line, to the right of the title.
				value.setText(dataField.getFieldValue());
				linearLayout.addView(value);
	
				parentLayout.addView(linearLayout);
			}
			
			ll_mPropertyBlock.addView(parentLayout);
		}
		
		
	}

	/**
	 * Handles a row tap only when fields were loaded over HTTP. The first matching rule wins: dial
	 * the mobile number, then open the label editor, and otherwise open the general field editor.
	 */
	private class PropertyItemClick implements View.OnClickListener{
		private ContactDataField dataField;
		
		public PropertyItemClick(ContactDataField dataField){
			this.dataField = dataField;
		}
		
		@Override
		public void onClick(View v) {
			if(httpLoadInfo){
				//单击打电话
				if(!canChangeInfo && MOBILSFLAG.equals(dataField.getFieldName().trim())
						&& !ZHGUtils.isStringEmpty(dataField.getFieldValue())){
					
					callRing(dataField.getFieldValue().toString());
				}
				
				else if("1".equals(dataField.getFieldType().trim())
						&&LABLEFLAG.equals(dataField.getFieldName().trim())
						&&!AccountManager.getInstance().getSelfJID().equals(contactJID)){
					// 通过startActivityForResult 打开新窗体并且系统调用系统方法onActivityResult方法
					 Intent intent = new Intent(context, LabelMotifyActivity.class);
					 intent.putExtra("PATH",  dataField);
					 intent.putExtra("CONTACT", contactJID);
					 // Both editors are started with REQUEST_MOTIFY, so onActivityResult reloads
					 // the fields when they return OK.
					 startActivityForResult(intent, REQUEST_MOTIFY);
				}
				else{
					// 通过startActivityForResult 打开新窗体并且系统调用系统方法onActivityResult方法
					Intent intent = new Intent(context, ContactInfoMotifyActivity.class);
					intent.putExtra("PATH",  dataField);
					startActivityForResult(intent, REQUEST_MOTIFY);
				}
				
			}

		}

		
	}
	
	/**打电话*/
	private void callRing(String telphonenum){
		// An empty number is ignored; ACTION_CALL places the call directly, without showing the
		// dialler first.
		if(!TextUtils.isEmpty(telphonenum)){
			Intent phoneIntent = new Intent("android.intent.action.CALL",   
			        Uri.parse("tel:" + telphonenum)); 
			startActivity(phoneIntent);
		}
	}
	
	/**
	 * Expects resultData.UserFieldList to be an array of arrays of objects, each with the string
	 * keys fieldName, fieldType, fieldValue and title.
	 */
	private List<List<ContactDataField>> parseJson(String content){
		List<List<ContactDataField>> contactFieldListDataList = new ArrayList<List<ContactDataField>>();
		try {
			JSONObject reader= new JSONObject(content);
			JSONObject resultData = reader.getJSONObject("resultData");
			JSONArray userFieldArray = resultData.getJSONArray("UserFieldList");

			for (int i = 0; i < userFieldArray.length(); i++) {
				JSONArray fieldRow = userFieldArray.getJSONArray(i);
				List<ContactDataField> contactDataFields = new ArrayList<ContactDataField>();
				for (int j = 0; j < fieldRow.length(); j++) {
					JSONObject fieldObj = fieldRow.getJSONObject(j);
					ContactDataField contactDataField = new ContactDataField();
					contactDataField.setFieldName(fieldObj.getString("fieldName"));
					contactDataField.setFieldType(fieldObj.getString("fieldType"));
					contactDataField.setFieldValue(fieldObj.getString("fieldValue"));
					contactDataField.setTitle(fieldObj.getString("title"));
					contactDataFields.add(contactDataField);
				}
				contactFieldListDataList.add(contactDataFields);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactFieldListDataList;
	}
	
	/**
	 * doInBackground only starts an asynchronous POST and returns null at once, so onPostExecute
	 * (which hides the spinner) runs before the response arrives. The loading dialog from
	 * onPreExecute is then dismissed on the UI thread in every callback branch.
	 */
	public class ContactInfoTask extends AsyncTask<Void, Void, ContactData> {
		private Dialog dialog;
		
		public  ContactInfoTask(){
			
		}

		@Override
		protected ContactData doInBackground(Void... objs) {
			// The endpoint path is appended to the base URL read in onCreate, so that base has to
			// end with a separator.
			String url = infoDownloadUrl+"bytalkLoginAction!getPersonalInfoByJidEx";
			Map<String, String> params = new HashMap<String, String>();
			
			// Only the local parts of both JIDs are sent, for example "bob" for "bob@host".
			params.put("bytalkjid", StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
			params.put("friendjid", StringUtils.parseName(contactJID));
			// HttpUtils访问POST链接 //回调函数
			HttpUtils.getInstance().asyncPost(url, params, new HttpResponseCallBack() {
				
				@Override
				public void onComplete(Exception e, String strResponse) {
					// An empty response clears the field block instead of leaving old data on
					// screen.
					if (!TextUtils.isEmpty(strResponse)) {
						// strResponse不为空走这里
						LZL.i("strResponse:" + strResponse);
						// 解析strResponse
						 Gson gson = new Gson();  
						 
						 // The whole response is mapped with Gson, and the status is compared with
						 // "true" ignoring case.
						 final ContactDataResult baseResultData = gson.fromJson(strResponse,  
								 ContactDataResult.class);  
						if("true".equalsIgnoreCase(baseResultData.getStatus())) {


							final ContactData contactData = baseResultData.getResultData();
							
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										dialog.dismiss();
										// A successful response with no data keeps the rows
										// already shown.
										if(contactData!=null)
											initView(contactData.getUserFieldList());
									}
								});
						} else {
							final String message = baseResultData.getMessage();
								runOnUiThread(new Runnable(){
									@Override
									public void run(){
										dialog.dismiss();
										// On failure the block is cleared and the server's message
										// is shown only when it is non-empty.
										ll_mPropertyBlock.removeAllViews();
										
										if (TextUtils.isEmpty(message) == false)
											showToast(message);
									}
								});
						}
					} else {
						// strResponse为空走这里
						
						runOnUiThread(new Runnable(){
							public void run(){
								dialog.dismiss();
								ll_mPropertyBlock.removeAllViews();
							}
						});
					}
				}
			},true);

			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created before the request starts and closed only from the HTTP callback.
			dialog = ViewUtils.createLoadingDialog(context, R.string.string_wait_refresh);
		}
		
		@Override
		protected void onPostExecute(ContactData result) {
			super.onPostExecute(result);
			hideRefreshAnimation();
		}
	}
	
	/**
	 * Runs in this order: publish the hash with flag 0, upload the crop and the thumbnail, then
	 * publish with flag 1. onPostExecute then either cleans up the backup or restores it.
	 */
	private class UploadAvatarTask extends AsyncTask<Void, Void, Boolean>{
		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ViewUtils.createLoadingDialog(context, null);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				// Offline, the task stops before anything is published.
				if(!NetTool.isConnected(context)){
					showToast(R.string.network_error);
					return false;
				}

				// The map is reused across uploads and cleared first, so it always holds just the
				// two current files.
				if(upLoadFileMap == null)
					upLoadFileMap = new HashMap<String, File>(2);
				upLoadFileMap.clear();
				upLoadFileMap.put("big", getCropOutputFile());
				upLoadFileMap.put("small", getAvatarThumbFile());
				
				// 先发出正在上传头像的通知
				if(!publishAvatar(0))
					return false;
					
				// The upload runs only after the first publish succeeded; a failed upload
				// publishes with flag 0 again and ends as false.
				if(FileUtils.uploadFile(avatarUpLoadUrl, upLoadFileMap))
					// 上传成功后发出头像结束通知
					return !publishAvatar(1);
				else
					publishAvatar(0);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// Any exception, including one from an unbound service, is printed and the result is
			// false.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			LZL.e("+++ 头像上传结果  <%s>", ""+result);
			
			// On success the backup is deleted and the cached avatar is dropped, so the thumbnail
			// is reloaded fresh.
			if(result){
				// 上传成功,删除临时文件
				if(getCropOutputFile().exists()){
					File tampFile = new File(getCropOutputFile().getParentFile(), 
							"tamp_" + getCropOutputFile().getName());
					if(tampFile.exists())
						tampFile.delete();
				}
				//删除本地缓存的头像
				AvatarShowAdapter.getinstance().deleteCache(contactJID);
				//加载缓存的头像
			
				AvatarShowAdapter.getinstance().showAvatarThumb(iv_mAvatar, contactJID);
			}
			else{
				// On failure the backup replaces the new crop; the existing crop is deleted first
				// so that the rename can take its name.
				showToast(R.string.avatar_upload_error);
				
				File tampFile = new File(getCropOutputFile().getParentFile(), 
						"tamp_" + getCropOutputFile().getName());
				// 先用旧的文件替换裁剪失败的新的文件
				if(tampFile.exists()){
					if(getCropOutputFile().exists())
						getCropOutputFile().delete();
					
					tampFile.renameTo(getCropOutputFile());
				}
			}
				
		}
		
		/**
		 * Calls the service only when the crop file exists, passing the flag with the file's hash;
		 * it returns false when the file is missing or the remote call throws.
		 */
		private boolean publishAvatar(int iqOrPresenceFlag){
			boolean flag = false;
			LZL.e("upload hash <%s>", FileUtils.getAvatarHash(getCropOutputFile()));
			
			try {
				if(getCropOutputFile().exists()){
					if(iqOrPresenceFlag == 0)
						flag = mXmppFacade.publishAvatar(0, contactJID, FileUtils.getAvatarHash(getCropOutputFile()));
					else
						flag = mXmppFacade.publishAvatar(1, contactJID, FileUtils.getAvatarHash(getCropOutputFile()));
				}
			} catch (RemoteException e) {
				LZL.e(e);
			}
			
			return flag;
		}
	}
	
	private class DownloadAvatarTask extends AsyncTask<String, String, Boolean>{
		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ViewUtils.createLoadingDialog(context, null);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params){
			try{
				// 固定的hash值,用于与本地头像hash比较
				String dbHash ="dafdf";
				// A non-empty local crop whose hash equals this constant counts as current and
				// skips the download; any other case downloads again.
				if(dbHash == null || "".equals(dbHash)){
					//当头像的Hash值为空的时候.
					return false;
				}
				if(getCropOutputFile().exists() && getCropOutputFile().length() > 0){
					String localHash = FileUtils.getAvatarHash(getCropOutputFile());
					
					// hash不一致,表示头像有更改,重下头像
					if(!dbHash.equals(localHash)){
						LZL.e("localHash<%s>,dbHash<%s>", localHash, dbHash);
						
						return downloadAvatar();
					}
					
					return true;
				}
				else// 不存在本地头像
					return downloadAvatar();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return false;
		}
		
		/**
		 * The current crop is backed up, then the file is fetched under the crop file's name. On
		 * success the backup is deleted and the thumbnail rebuilt; on failure the backup is
		 * renamed back.
		 */
		private boolean downloadAvatar(){
			boolean success = false;
			File tampPhotoFile = null;//原头像临时文件
			
			// 若存在原头像,先重命名,下载失败后还原
			if(getCropOutputFile().exists()){
				tampPhotoFile = new File(getCropOutputFile().getParent(), "tamp_" + getCropOutputFile().getName());
				getCropOutputFile().renameTo(tampPhotoFile);
			}

			if(FileUtils.downFile(avatarDownloadUrl,
					getCropOutputFile().getName(), true)){
				success = true;
				
				// 删除原头像临时文件
				if(tampPhotoFile != null && tampPhotoFile.exists())
					tampPhotoFile.delete();

				saveThumbPath();
			}
			else{
				// 还原原头像临时文件
				if(tampPhotoFile!=null && tampPhotoFile.exists())
					tampPhotoFile.renameTo(getCropOutputFile());
			}
			
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The thumbnail is rebuilt from the crop file here, after the download result and
			// before either branch runs.
			dialog.dismiss();
			
			// 保存缩略图本地路径
			saveThumbPath();
			
			if(result){
				//获取屏幕宽高
				DisplayMetrics dm = new DisplayMetrics();    
				getWindowManager().getDefaultDisplay().getMetrics(dm);    
				// The full-size image is decoded to at most 70% of the screen; a 1080x1920 screen
				// gives 756x1344.
				int width = (int) (dm.widthPixels * 0.7);
				int height =(int) (dm.heightPixels * 0.7);
		        // The cache is cleared after decoding, so the thumbnail view reloads from the new
		        // file.
		        iv_mBigAvatar.setImageBitmap(ImageUtil.getDecodeBitMap(getCropOutputFile().getAbsolutePath(),
		        		width, height));
		        //删除本地缓存的头像
		        AvatarShowAdapter.getinstance().deleteCache(contactJID);
		        //更新本地缓存的头像
		        AvatarShowAdapter.getinstance().showAvatarThumb(iv_mAvatar, contactJID);
			}
			else{
				// On failure the full-size view is hidden again and the thumbnail is reloaded.
				showToast(R.string.string_load_avatar_failed);
				iv_mBigAvatar.setVisibility(View.GONE);
				AvatarShowAdapter.getinstance().showAvatarThumb(iv_mAvatar, contactJID);
			}
		}
	}
	
    /**
     * Keeps mXmppFacade in step with the binding: set when the service connects, null when it
     * disconnects.
     */
    private class BeemServiceConnection implements ServiceConnection {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped in the AIDL proxy so that publishAvatar can call the service.
            mXmppFacade = IXmppFacade.Stub.asInterface(service);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXmppFacade = null;
        }
    }
}
