/*
 * Lets the user capture a photo or a video of up to 60 seconds, or take one passed in by intent,
 * shows its thumbnail beside a description box, and on send uploads the media and then posts the
 * collected results with the description to sendUrl. initView reads intent extras or saved state;
 * with no image extra it opens showChooseDialog, which starts the camera with an output path
 * stored in TempFilePath, and onActivityResult shows the thumbnail. The send button starts a
 * worker thread that calls upload once for a photo, or twice for a video (thumbnail first, then
 * the video). Each upload relies on createFile1 to fill the shared file, hashcode, size and
 * dimension fields just before its parameters are built, and a successful upload adds a
 * TimeImageBean to imageList. The worker then posts a message to handler, which calls submitTimes,
 * and the HttpTask result reaches onSuccess or onException.
 */
package com.braratia.timevalley.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.DialogManager;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utilhttp.MD5Util;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.data.bean.TimeImageBean;
import com.braratia.timevalley.data.bean.UploadReturnBean;
import com.braratia.timevalley.service.task.HttpTask;
import com.braratia.timevalley.service.task.HttpTaskListener;
import com.braratia.timevalley.ui.activity.Class_TakePhotoUploadActivityNew;
import com.braratia.timevalley.ui.controller.Class_TakePhotoUploadFragmentControllerNew;
import com.braratia.timevalley.ui.controller.TakePhotoUploadFragmentController;
import com.braratia.timevalley.ui.fragment.listener.TakePhotoUploadFragmentListener;
import com.braratia.timevalley.utils.ImageUtil;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

import io.vov.vitamio.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 拍一拍页面，这里保存图片的时候会保存到SD卡上，注意权限问题。
 *
 */
@SuppressLint("NewApi") 
public class Class_TakePhotoUploadFragmentNew  extends TimeValleySuperFragment<TakePhotoUploadFragmentListener, Class_TakePhotoUploadFragmentControllerNew> implements TakePhotoUploadFragmentListener,HttpTaskListener
{

	/**
	 * Request codes passed to startActivityForResult in showChooseDialog and matched in
	 * onActivityResult to choose between the photo and the video thumbnail path.
	 */
	private static final int REQUESTCODE_PHOTO = 1;

	private static final int REQUESTCODE_VIDEO = 2;

	/**
	 * Keys shared by the intent extras and the saved-state bundle; CLASSID's value equals the
	 * literal "classid" that the second createIntent and initView use.
	 */
	private static final String DESCRIPTION = "description";

	private static final String IMAGEURL = "imageurl";

	private static final String VIDEOURL = "videourl";
	
	private static final String CLASSID = "classid";

	private static final String VIDEODURATION = "videoduration";

	/**
	 * Static, so its value is shared by every instance; initView resets it to -1 on a fresh start,
	 * setVideoLength sets it in seconds, and it survives recreation through the bundle.
	 */
	private static int video_duration = -1;

	private EditText et_description;

	private ImageView iv_thumb;

	private LinearLayout ll_video;

	private TextView tv_video_length;

	private LinearLayout ll_head;

	private TextView tv_send;
	
	private Gson gson;

	/**
	 * Local path of the media to send; a value ending in "jpg" selects the photo branch on send,
	 * and any other non-empty value selects the video branch.
	 */
	private String TempFilePath = "";// 临时的首页图片的保存
	
	private String classid;
	
	private static final int TASK_GET_MONENTS_LIST = 102;
	
	/**
	 * Filled only by successful upload callbacks for the main file (not the video thumbnail), then
	 * sent as the content parameter by submitTimes.
	 */
	private List<TimeImageBean> imageList = new ArrayList<TimeImageBean>();
	public ProgressDialog progressDialog=null;
	
	private String jid;// jid
	private String uploadUrl;// 上传地址
	private String version;// version
	private String sendUrl;// 上传成功后调用
	private String albumId;// 相册id
	
	
	/**
	 * Scratch state written by createFile1 and read by the upload call that follows it, so two
	 * uploads must not overlap.
	 */
	private String hashcode;
	private int outWidth;
	private int outHeight;
	private String fileSize2;

	private File file;
	
	
	/**
	 * Local PNG frame written by showVideonail; uploaded before the video so that its server path
	 * can be stored in VideoUploadSnailPic.
	 */
	private String VideoSnailPic = "";//视频的缩略图
	private String VideoUploadSnailPic = "";//上传后服务端返回的位置
	/**
	 * Holds the thumbnail's width and height between the thumbnail upload and the video upload,
	 * which copies them into the video's bean.
	 */
	private TimeImageBean videoSaveBean=new TimeImageBean();
	/**
	 * Written by the upload callback and read by the worker thread after both uploads, hence
	 * volatile.
	 */
	private volatile boolean uploadFailed = false;
	
	@Override
	protected Class_TakePhotoUploadFragmentControllerNew getController()
	{

		return (Class_TakePhotoUploadFragmentControllerNew) controller;
	}
	
	/**
	 * Builds an intent for a media file already captured; initView shows imageurl as the
	 * thumbnail, and when videourl is also present it treats the item as a video.
	 */
	public static Intent createIntent(Context context, String imageurl, String videourl, String description, String classid)
	{
		Intent intent = new Intent(context, Class_TakePhotoUploadActivityNew.class);
		intent.putExtra(DESCRIPTION, description);
		intent.putExtra(IMAGEURL, imageurl);
		intent.putExtra(VIDEOURL, videourl);
		intent.putExtra(CLASSID, classid);
		return intent;
	}

	// 新的图片上传方法
	public static Intent createIntent(Context context, String classid,
									  String jid, String uploadUrl, String version, String sendUrl,
									  String albumId) {
		// Sets no image or video extra, so initView finds imageurl empty and opens the capture
		// chooser.
		Intent intent = new Intent(context, Class_TakePhotoUploadActivityNew.class);
		intent.putExtra("classid", classid);
		intent.putExtra("jid", jid);
		intent.putExtra("version", version);
		intent.putExtra("uploadUrl", uploadUrl);
		intent.putExtra("sendUrl", sendUrl);
		intent.putExtra("albumId", albumId);
		return intent;
	}


	
	@Override
	protected int layoutId()
	{

		return R.layout.fragment_takephotoupload;
	}

	@Override
	protected void findViews()
	{

		et_description = (EditText) mContextView.findViewById(R.id.et_description);
		tv_send = (TextView) mContextView.findViewById(R.id.tv_send);
		iv_thumb = (ImageView) mContextView.findViewById(R.id.iv_thumb);
		ll_video = (LinearLayout) mContextView.findViewById(R.id.ll_video);
		tv_video_length = (TextView) mContextView.findViewById(R.id.tv_video_length);
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// If the header cannot be built, for example because a resource looked up through
		// Constants.getId is missing, the header is hidden rather than the screen failing.
		try {
			if(!Constants.Has_ActionBar){ //判断是否需要内置标题栏
				initTitleView();
			}else{
				ll_head.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		//自定义控件颜色设置
		tv_send.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
	}


	private void initTitleView(){
		int id_header = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(id_header, ll_head, false);
		ll_head.addView(headViewer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The left and right title views are made invisible; only the center title gets text and
		// the theme color.
		int id_left = Constants.getId("id", "tv_tilte_left");
		View view_left = headViewer.findViewById(id_left);
		view_left.setVisibility(View.INVISIBLE);
		int id_right = Constants.getId("id", "tv_tilte_right");
		View view_right = headViewer.findViewById(id_right);
		view_right.setVisibility(View.INVISIBLE);
		int id_center = Constants.getId("id", "tv_title_center");
		View view_center = headViewer.findViewById(id_center);
		view_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (view_center instanceof TextView) {
			int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView) view_center).setText(R.string.upload_photo);
			((TextView) view_center).setTextColor(getResources().getColor(textColor));
		}
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		LZL.i("initView");
		if (savedInstanceState == null)//初始化参数值
		{// 进行配置
			// Fresh start: every value comes from the intent; when only jid and the URLs were
			// passed, imageurl is empty and the chooser opens.
			Intent intent = getActivity().getIntent();
			classid = intent.getStringExtra("classid");
			video_duration = -1;
			jid = intent.getStringExtra("jid");
			version = intent.getStringExtra("version");
			uploadUrl = intent.getStringExtra("uploadUrl");
			sendUrl = intent.getStringExtra("sendUrl");
			albumId = intent.getStringExtra("albumId");
			
			String imageurl = intent.getStringExtra(IMAGEURL);
			String videourl = intent.getStringExtra(VIDEOURL);
			if (!TextUtils.isEmpty(imageurl))
			{// 说明有要显示的图片
				// The controller's static paths are set before setVideoLength, which reads
				// TakePhotoUploadFragmentController.TempFilePath rather than this fragment's
				// field.
				TakePhotoUploadFragmentController.ThumbnailPath = imageurl;
				TempFilePath = imageurl;
				showThumbnail(imageurl);//显示
				if (!TextUtils.isEmpty(videourl))// 这里应该为视频的文件地址
				{
					TakePhotoUploadFragmentController.TempFilePath = videourl;
					// For a video, TempFilePath is the video itself, which does not end in "jpg",
					// and imageurl becomes the thumbnail to upload first.
					TempFilePath = videourl;
					VideoSnailPic = imageurl;
					setVideoLength(); //显示视频的时长
				}
				String description = intent.getStringExtra(DESCRIPTION);
				et_description.setText(description);
			}
			else
			{
				showChooseDialog();//显示dialog
			}
		}
		else
		{
			// The duration, description, class id and capture paths are restored from the saved
			// state; the other values are read again from the intent.
			Intent intent = getActivity().getIntent();
			jid = intent.getStringExtra("jid");
			version = intent.getStringExtra("version");
			uploadUrl = intent.getStringExtra("uploadUrl");
			sendUrl = intent.getStringExtra("sendUrl");
			albumId = intent.getStringExtra("albumId");
			TempFilePath = savedInstanceState.getString("tempFilePath", "");
			VideoSnailPic = savedInstanceState.getString("videoSnailPic", "");
			video_duration = savedInstanceState.getInt(VIDEODURATION);
			String description = savedInstanceState.getString(DESCRIPTION);
			et_description.setText(description);
			classid = savedInstanceState.getString(CLASSID);
		}
	}

	@Override
	protected void setListener()
	{

		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the controller's static paths keeps them from leaking into the next
				// time this screen is opened.
				TakePhotoUploadFragmentController.TempFilePath = "";
				TakePhotoUploadFragmentController.ThumbnailPath = "";
				getActivity().finish();
			}
		});
		
		tv_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String msg=et_description.getText().toString();
				// An empty description stops the send before any upload starts.
				if(TextUtils.isEmpty(msg)){
					Toast.makeText(getActivity(), "您输入的内容为空哦", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog = ProgressDialog.show(getActivity(), null,"发表相册中。。。。。。", true);
					progressDialog.setCancelable(true);
					//有待上传的文件时才上传
					if(!TextUtils.isEmpty(TempFilePath)){ 
						new Thread(new Runnable() {
							@Override
							public void run() {
								uploadFailed = false;
								//需要判断第一个是图片还是视频，如果是视频的话，需要把视频的缩略图先上传
								if(TempFilePath.endsWith("jpg")){
								// Names the compressed copy as album dir + time + "_" + random
								// UUID + ".jpg", the same scheme showChooseDialog uses, so the
								// original capture is left untouched.
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
								String time = simpleDateFormat.format(new Date());
								String appPkg=LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);
								String SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appPkg;
								final String SDCARD_ALBUM_DIR = SDCARD_APP_ROOT_DIR + File.separator + StringUtils.parseName(jid) + File.separator + "timehut" + File.separator;
								String thumb = SDCARD_ALBUM_DIR + time + "_" + UUID.randomUUID().toString() + ".jpg";
								if (TextUtils.isEmpty(TempFilePath))
									return;
								File file = new File(TempFilePath);
								if (!file.exists())
									return;
								// Retries compression up to three times on OutOfMemoryError,
								// calling System.gc between attempts; tag is cleared before each
								// call, so a successful call ends the loop, and after three
								// failures it falls through and uploads whatever thumb holds.
								boolean tag = true;
								int count = 0;
								while (tag && count < 3) {
									try {
										tag = false;
										compressedBitmap(TempFilePath, thumb, 960, 960);
									} catch (OutOfMemoryError e) {
										tag = true;
										e.printStackTrace();
										System.gc();
										count++;
									}
								}
								// Uploads the compressed copy, not the original photo.
								upload(1, thumb,"");
								}else{
									// The non-empty nailPic routes the thumbnail's result into
									// VideoUploadSnailPic and videoSaveBean instead of imageList;
									// the video upload on the next line reads those fields, so
									// this order is required.
									upload(1, VideoSnailPic,"1");
									upload(2, TempFilePath,"");
								}
								Log.e("上传完图片对象:%s","picuploaded:"+imageList.toString());
								
								// Uploads run on this worker thread. After both upload calls have
								// returned, the result goes to the handler: on success it reads the
								// description and starts the post task there; on failure it
								// reports it.
								Message msgMessage=new Message();
								// The worker reads uploadFailed right after the upload calls, so
								// it counts on each onComplete having run by then.
								msgMessage.arg1=uploadFailed ? 2 : 1;
								handler.sendMessage(msgMessage);
							}
						}).start();
					}
				}
			}
		});
		
	}

	/**
	 * arg1 == 1 triggers the final post to sendUrl; arg1 == 2 reports a failed upload.
	 */
	private Handler handler = new Handler(){

		// Case 1 runs submitTimes on this handler's thread, which is where et_description is read.
		public void handleMessage(Message msg) {
			switch(msg.arg1){
			case 1://提交
				submitTimes();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@SuppressLint("NewApi") private void compressedBitmap(String filepath, String savaPath, int width, int height)
	{
		// First pass decodes only the bounds so that ImageUtil.calculateInSampleSize can pick a
		// sample size for a 960 by 960 target; the second pass decodes the reduced bitmap.
		int degree = ImageUtil.readPictureDegree(filepath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize =  ImageUtil.calculateInSampleSize(options, 960, 960);
		bitmap = BitmapFactory.decodeFile(filepath, options);
		ByteArrayOutputStream baos = null;
	    FileOutputStream out = null;
		if (bitmap != null)
		{
			// Rotates the decoded bitmap by the angle ImageUtil.readPictureDegree returns for the
			// file.
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);

			Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != null)
			{
				// createBitmap can return the source object itself, so the source is recycled only
				// when a separate bitmap was produced.
				if (!bitmap.isRecycled() && newbitmap != bitmap)
				{
					bitmap.recycle();
				}
			}
			int options2 = 100;
			File file = new File(savaPath);
			file.getParentFile().mkdirs();
			try {
	            out = new FileOutputStream(file);
	           baos = new ByteArrayOutputStream(); //定义字节数组输出流
	            // baos starts empty, so the length <= 0 test forces at least one compress; quality
	            // then drops by 1 from 100 until the integer KB size is at most 240, e.g. 246,783
	            // bytes / 1024 = 240 stops the loop.
	            while(baos.toByteArray().length/1024 > 240 || baos.toByteArray().length<= 0){
	            //压缩到不超过240k
	              int a = baos.toByteArray().length/1024;
	              baos.reset();  //重置输出流
	              newbitmap.compress(Bitmap.CompressFormat.JPEG, options2, baos);
	              options2--;  //每次降低1的质量
	            }

	            out.write(baos.toByteArray()); //重新写入文件
	            int a = baos.toByteArray().length/1024;
	            System.out.println(a);
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally{
	            try {
	                if(out != null) {
	                    out.flush();
	                    out.close();
	                }
	                if(baos != null){
	                    baos.flush();
	                    baos.close();
	                }
	            } catch(IOException e) {
	                e.printStackTrace();
	            }
				// newbitmap is recycled in finally, so it is freed whether or not writing the file
				// succeeded.
				if (newbitmap != null)
				{
					if (!newbitmap.isRecycled())
					{
						newbitmap.recycle();
					}
				}
	        }
		}
	}

	/**
	 * 接收来自拍照的图片
	 * 
	 * @param thumbnailPath
	 */
	private void showThumbnail(String thumbnailPath)
	{
		// The file scheme is added because ImageLoader takes URIs, not bare paths; the keyboard
		// opens 400 ms later through mHandler.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(thumbnailPath), iv_thumb);
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

				ViewUtils.showKeyBoard(et_description);
			}
		}, 400);
	}

	private void showVideonail(String thumbnailPath)
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			// getFrameAtTime with no argument returns a frame chosen by the retriever; any failure
			// leaves bitmap null and iv_thumb cleared.
			retriever.setDataSource(thumbnailPath);//在获取前，设置文件路径（应该只能是本地路径）
			bitmap = retriever.getFrameAtTime();//获取视频的一帧作为缩略图
		}
		catch (IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (RuntimeException ex)
			{
				ex.printStackTrace();
			}
		}
		iv_thumb.setImageBitmap(bitmap);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
		String time = simpleDateFormat.format(new Date());
		String appPkg = LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);
		String SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appPkg;
		final String SDCARD_ALBUM_DIR = SDCARD_APP_ROOT_DIR + File.separator + StringUtils.parseName(jid) + File.separator + "timehut" + File.separator;
		// A fresh random name for each call; the directory was already created by showChooseDialog
		// before the video capture started.
		VideoSnailPic = SDCARD_ALBUM_DIR + time + "_" + UUID.randomUUID().toString() + ".jpg";
		File f = new File(VideoSnailPic);
		if (f.exists()) {
			f.delete();
		}
		// If no frame was read, no file is written, and VideoSnailPic still names the missing
		// path.
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示视频的时长
	 */
	private void setVideoLength()
	{
		video_duration = ZHGUtils.getVideoDuration(context ,TakePhotoUploadFragmentController.TempFilePath);
		// The length row is shown only for a positive duration, so -1 or 0 keeps it hidden.
		if (video_duration > 0)
		{
			ll_video.setVisibility(View.VISIBLE);
			tv_video_length.setText(ZHGUtils.secondsToMinute(video_duration));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
		// These keys mirror what initView restores when savedInstanceState is not null.
		outState.putString(DESCRIPTION, et_description.getText().toString());
		outState.putInt(VIDEODURATION, video_duration);
		outState.putString(CLASSID, classid);
		outState.putString("tempFilePath", TempFilePath);
		outState.putString("videoSnailPic", VideoSnailPic);
	}

	/**
	 * 选择图像 or 视频
	 */
	private void showChooseDialog()
	{
		AlertDialog.Builder builder = DialogManager.createAlertDialogBuilder(context, R.string.pick, null, null, false);
		// Item indexes are 0 for a photo, 1 for a video and 2 for cancel, which finishes the
		// activity.
		builder.setItems(new String[] { context.getString(R.string.take_photo), context.getString(R.string.take_video), context.getString(R.string.CancelButton) }, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
				String time = simpleDateFormat.format(new Date());
				String appPkg=LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);
				String SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appPkg;
				final String SDCARD_ALBUM_DIR = SDCARD_APP_ROOT_DIR + File.separator + StringUtils.parseName(jid) + File.separator + "timehut" + File.separator;
				switch (which)
				{
				case 0:
					// The camera writes to this path through EXTRA_OUTPUT, so TempFilePath already
					// names the result when onActivityResult runs.
					TempFilePath = SDCARD_ALBUM_DIR + time + "_" + UUID.randomUUID().toString() + ".jpg";
					File file = new File(TempFilePath);
					if (!file.getParentFile().exists())
					{
						file.getParentFile().mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, REQUESTCODE_PHOTO);
					break;
				case 1:
					TempFilePath = SDCARD_ALBUM_DIR + time + "_" + UUID.randomUUID().toString() + ".mp4";
					File file2 = new File(TempFilePath);
					if (!file2.getParentFile().exists())
					{
						file2.getParentFile().mkdirs();
					}
					Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// Low quality and a 60-second limit keep the recorded file small.
					intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 0 为低质量
					intent2.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
					startActivityForResult(intent2, REQUESTCODE_VIDEO);
					break;
				case 2:
					getActivity().finish();
					break;
				}
				// The window flags are added after any choice, including cancel.
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		Log.e("wwwcode:%s",requestCode);
		// Any non-OK result, including the user backing out of the camera, closes the screen,
		// since there is nothing to send.
		if (resultCode != Activity.RESULT_OK)
		{
			getActivity().finish();
			return;
		}
		switch (requestCode)
		{
		case REQUESTCODE_PHOTO:
			Log.e("图片地址:%s", TempFilePath);
			showThumbnail(TempFilePath);
			break;
		case REQUESTCODE_VIDEO:
			Log.e("视频地址:%s", TempFilePath);
			showVideonail(TempFilePath);
			break;
		}
	}

	@Override
	public void onEvent(BaseEvent event)
	{
	}

	@Override
	public void onPhotoTaken(String thumbnail)
	{

		// These listener callbacks may arrive off the main thread, so the view updates are posted
		// to the UI thread.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LZL.i("thumbnail:" + thumbnail);
				showThumbnail(thumbnail);
				dismissDialog();
			}
		});
	}

	@Override
	public void onVideoTaken(String thumbnail)
	{

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// setVideoLength reads the controller's static path, so that path must already
				// point to the video.
				setVideoLength();
				showThumbnail(thumbnail);
				dismissDialog();
			}
		});
	}
	//------------------------------------------上传处理-----------------------------------------------
	/**
	 * 后续处理图片和视频的问题
	 * 1.图片，其type为1，filePath就是文件地址，上传后返回，并对imagelist进行赋值，
	 * 2.视频，其type为2，如果是视频需要先上传缩略图
	 * @param type 1:图片 2:视频
	 */
	private void upload(final int type,String filePath, final String nailPic)
	{
		// 1.图片上传，返回的参数，会自动上传到sendurl里面去。
		final TimeImageBean data=new TimeImageBean();
		// Filename is the last "/" segment, e.g. "/a/b/x.jpg" gives "x.jpg"; a path without "/" is
		// used whole.
		String[] s=filePath.split("/");
		if(s.length>1){
			data.setFilename(s[s.length-1]);
		}else{
			data.setFilename(filePath);
		}
		String fileKey = "uploadfile";
		// Must run before the params are built; it sets file, hashcode, fileSize2, outWidth and
		// outHeight for this path.
		createFile1(filePath);
		Map<String,Object> params = new HashMap<String, Object>();
		String timestamp = Long.toString(new Date().getTime());
		params.put("bytalkjid", jid);
		params.put("filesize", fileSize2);
		//1:图片 其他：视频
		if(type==1){
			params.put("extname","png");
			params.put("filetype","png");
			// Scales the longer side to 1024 when it exceeds 1000, keeping the aspect ratio:
			// 960x1280 (width x height) gives bili 0.8 and 768x1024; a 1010 side is scaled up to
			// 1024.
			if(outHeight>0){
				if(outHeight>1000){
			    	float bili = 1024 / (float) outHeight;
			    	outHeight = 1024;
			    	outWidth = (int) (outWidth * bili);
			    }
			}
			if(outWidth>0){
			   if(outWidth>1000){
				   float bili = 1024 / (float) outWidth;
				   outWidth = 1024;
				   outHeight = (int) (outHeight * bili);
			   }
			}
			//处理过后的宽度和高度
			data.setCompressimgheight(outHeight);
			data.setCompressimgwidth(outWidth);
			data.setType("1");
			// 宽 高
			params.put("width", "" + outWidth);
			params.put("height", "" + outHeight);
			params.put("length", "");
		}else{
			//视频处理
			params.put("extname","mp4");
			params.put("filetype","mp4");
			// Duration in whole seconds from getFileLength, which returns only digits, so parseInt
			// does not throw here.
			String length=getFileLength(filePath);
			params.put("length", length);
			data.setType("2");
			data.setLength(Integer.parseInt(length));
		}
		
		params.put("block", "1");
		params.put("blocks", "1");
		// Y 需要服务器生成缩略图 N 不需要服务器生成缩略图
		params.put("thumbnail", "N");
		params.put("version", version);
		// 时间戳
		params.put("timestamp", timestamp);
		// 上传hashcode
		params.put("hashcode", hashcode);
		Log.e("上传参数%s",uploadUrl + "上传param:"+params.toString());
		HttpControl control = new HttpControl(false);
		HttpUtils.getInstance().syncUploadFile2(uploadUrl, file, fileKey, params, control, new HttpProgressCallBack()
		{
			@Override
			public void onComplete(Exception e, String strResponse)
			{
				boolean succeeded = false;
				try {
					if (e == null && !TextUtils.isEmpty(strResponse))
					{
						Log.e("上传文件", "return:"+strResponse);
						// Removes quotes around embedded braces and unescapes \" so that a nested
						// JSON object sent as a string parses into UploadReturnBean.
						String s=strResponse.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}").replaceAll("\\\\\"","\"");
						gson = new Gson();
						UploadReturnBean result = gson.fromJson(s,
								UploadReturnBean.class);
						if ("true".equals(result.getStatus()))
						{
							//type=="1" 说明上传的是图片。否则上传的是视频
							if("1".equals(data.getType())){
								data.setCompressimgurl(result.getContent().getFile());
							}else{
								// For the video, size and cover URL come from the thumbnail upload
								// stored earlier in videoSaveBean and VideoUploadSnailPic.
								data.setCompressimgheight(videoSaveBean.getCompressimgheight());
								data.setCompressimgwidth(videoSaveBean.getCompressimgwidth());
								data.setCompressimgurl(VideoUploadSnailPic);
								data.setCompressvideourl(result.getContent().getFile());
							}
							if(!TextUtils.isEmpty(nailPic)){//视频上传的缩略图
								videoSaveBean.setCompressimgheight(data.getCompressimgheight());
								videoSaveBean.setCompressimgwidth(data.getCompressimgwidth());
								VideoUploadSnailPic=result.getContent().getFile();
							}else{
								imageList.add(data);
							}
							succeeded = true;
							
						}
					}
				} catch (Exception e2) {
					Log.e("上传文件", "解析异常:"+e2.toString());
				}
				// A non-null exception, an empty response, a status other than "true" or a parse
				// error all mark the whole send as failed.
				if (!succeeded) {
					uploadFailed = true;
				}
			}
			
			@Override
			public void onLoading(int count2)
			{
				
			}

		});
	}
	//处理图片
	private void createFile1(String fileStart1)
	{
		// Bounds-only decode reads the dimensions without loading pixels; for a video file they do
		// not matter, because upload's video branch ignores them.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileStart1,options);
		Log.e("option", "option:" + options.outHeight + "  :"
				+ options.outWidth);
		//将宽和高进行处理
		outHeight = options.outHeight;
		outWidth = options.outWidth;
		file =new File(fileStart1);
		try {
			// A failure here leaves hashcode and fileSize2 with the previous upload's values.
			hashcode=MD5Util.MD5File(file);
			fileSize2=String.valueOf(getFileSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取图片文件的大小
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		// Size comes from available() on a fresh stream; a missing file is created empty and 0 is
		// returned.
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		} else {
			f.createNewFile();
			Log.e("获取文件大小","文件不存在!");
		}
		return size;
	}
	/**
	 * 获取视频的时长
	 */
	private String getFileLength( String filePath)
	{
		int duration=0;
		try {
			// Duration in ms rounded to seconds, e.g. 12,500 ms gives 13; a negative duration, or
			// an exception before the duration is read, yields "0".
			MediaPlayer mMediaPlayer=new MediaPlayer();
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			duration = mMediaPlayer.getDuration();   //获得时长，以毫秒为单位  
			if(duration>-1){
				duration=Math.round((float)duration/1000);//实际转化为秒
			}else{
				duration=0;
			}
			mMediaPlayer.release();
		} catch (Exception e) {
			Log.e("音频解析", e.toString());
		}
		Log.e("音频长度", duration+"");
		return duration+"";
	}
	//------------------------------------------提交处理-----------------------------------------------
	@SuppressLint("NewApi") private void submitTimes()
	{
		String url = sendUrl;
		String timestamp = Long.toString(new Date().getTime());
		// Built from imageList as filled by the uploads; the same timestamp is passed to HttpTask.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("bytalkjid",jid);
		params.put("albumid",albumId);
		//上传的json保存
		params.put("content", imageList.toString());
		
		params.put("description", et_description.getText().toString());
		params.put("timestamp", timestamp);
		Log.e("url:%s  param:%s",url,params.toString());
		new HttpTask(TASK_GET_MONENTS_LIST, this, params, timestamp).execute(url);
	}
	@Override
	public void onSuccess(int id, String result)
	{
		// Success returns RESULT_OK to the caller and closes the screen; onException only
		// dismisses the dialog, leaving the content in place to send again.
		progressDialog.dismiss();
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	@Override
	public void onException(int id, String message)
	{
		progressDialog.dismiss();
	}
}
