/*
 * Shows a photo or video thumbnail with a description field and sends them to a controller.
 * createIntent can open the screen with an image path, plus an optional video path. Without an
 * image path, a dialog offers to take a photo or video; the result comes back in onActivityResult,
 * goes to the controller, and returns through onPhotoTaken or onVideoTaken. File paths are shared
 * through the controller's static TempFilePath and ThumbnailPath fields. The video duration is
 * held in a static field and saved across recreation, and any value of zero or more marks the
 * upload as a video.
 */
package com.braratia.timevalley.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.android.lzdevstructrue.ui.BaseEvent;
import com.android.lzdevstructrue.utilUi.DialogManager;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.braratia.timevalley.Constants;
import com.braratia.timevalley.R;
import com.braratia.timevalley.ui.activity.TakePhotoUploadActivity;
import com.braratia.timevalley.ui.controller.TakePhotoUploadFragmentController;
import com.braratia.timevalley.ui.fragment.listener.TakePhotoUploadFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ZHGUtils;

public class TakePhotoUploadFragment extends TimeValleySuperFragment implements TakePhotoUploadFragmentListener {

	/**
	 * The first three keys serve both as intent extras and as saved-state keys, while
	 * VIDEODURATION is used for saved state alone.
	 */
	private static final String DESCRIPTION = "description";
	private static final String VIDEOURL = "videourl";
	private static final String IMAGEURL = "imageurl";
	private static final String VIDEODURATION = "videoduration";

	private EditText et_description;
	private TextView tv_send;
	private ImageView iv_thumb;
	
	private LinearLayout ll_head;

	private LinearLayout ll_video;
	
	
	
	private TextView tv_video_length;
	/**
	 * -1 means no video. It is static, so it is reset whenever initView starts without saved
	 * state.
	 */
	private static int video_duration = -1;

	/**
	 * Request codes used to tell the photo and video capture results apart in onActivityResult.
	 */
	private static final int REQUESTCODE_VIDEO = 2;
	private static final int REQUESTCODE_PHOTO = 1;

	public TakePhotoUploadFragment() {
	}

	@Override
	protected TakePhotoUploadFragmentController getController() {
		return (TakePhotoUploadFragmentController) controller;
	}

	/**
	 * Builds the intent for TakePhotoUploadActivity. A non-empty imageurl makes initView skip the
	 * choose dialog. No duration is passed, because it is read from the video file.
	 */
	public static Intent createIntent(Context context, String imageurl, String videourl,
			String description) {
		Intent intent = new Intent(context, TakePhotoUploadActivity.class);
		intent.putExtra(DESCRIPTION, description);
		intent.putExtra(IMAGEURL, imageurl);
		intent.putExtra(VIDEOURL, videourl);
		return intent;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_takephotoupload;
	}

	@Override
	protected void findViews() {
		et_description = (EditText) mContextView.findViewById(R.id.et_description);
		tv_send = (TextView) mContextView.findViewById(R.id.tv_send);
		iv_thumb = (ImageView) mContextView.findViewById(R.id.iv_thumb);
		ll_video = (LinearLayout) mContextView.findViewById(R.id.ll_video);
		tv_video_length = (TextView) mContextView.findViewById(R.id.tv_video_length);
		
		
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// The same header choice as in the multi-photo screen, except that no options menu is
		// requested here.
		try {
			if(!Constants.Has_ActionBar){
				initTitleView();
			}else{
				ll_head.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}
		
		tv_send.setTextColor(getResources().getColor(Constants.getId("color", "timevalley_theme_text_color")));
		
	}
	
	/**
	 * Inflates the themed header with its left and right views hidden. Only the center title is
	 * shown.
	 */
	private void initTitleView(){
		int layout = Constants.getId("layout", "timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(layout, ll_head,false);
		ll_head.addView(headViewer,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		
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
		
		if(view_center instanceof TextView){
			int textColor = Constants.getId("color", "timevalley_theme_head_center_text_color");
			((TextView)view_center).setText(R.string.upload_photo);
			((TextView)view_center).setTextColor(getResources().getColor(textColor));
		}
		
		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		LZL.i("initView");
		// On a fresh start the intent extras decide the flow: an image path shows the thumbnail,
		// and an added video path also reads the duration, while no image path opens the choose
		// dialog. On a restore, only the duration and the description are read back.
		if (savedInstanceState == null) {
			video_duration = -1;
			Intent intent = getActivity().getIntent();
			String imageurl = intent.getStringExtra(IMAGEURL);
			String videourl = intent.getStringExtra(VIDEOURL);
			if (!TextUtils.isEmpty(imageurl)) {
				// The paths go into the controller's static fields, where its code and
				// setVideoLength read them.
				TakePhotoUploadFragmentController.ThumbnailPath = imageurl;
				showThumbnail(imageurl);
				if(!TextUtils.isEmpty(videourl)){
					TakePhotoUploadFragmentController.TempFilePath = videourl;
					setVideoLength();
				}
				String description = intent.getStringExtra(DESCRIPTION);
				et_description.setText(description);
			} else {
				showChooseDialog();
			}
		} else {

			video_duration = savedInstanceState.getInt(VIDEODURATION);
			String description = savedInstanceState.getString(DESCRIPTION);
			et_description.setText(description);

		}

	}

	@Override
	protected void setListener() {
		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears both shared static paths before finishing.
				TakePhotoUploadFragmentController.TempFilePath = "";
				TakePhotoUploadFragmentController.ThumbnailPath = "";
				getActivity().finish();
			}
		});

		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_description.getText().toString();
				// An empty description blocks sending with a toast.
				if(TextUtils.isEmpty(content)){
					Toast.makeText(context, R.string.chat_content_is_null, Toast.LENGTH_SHORT).show();
					return;
				}
				
				mDialog = new TimeAlbumLoadingDialog(context);
				mDialog.show();

				// Whether this is a video comes from the duration: -1 sends a photo, and 0 or more
				// sends a video. The dialog is dismissed and the activity finished as soon as
				// submit returns.
				getController().submit(et_description.getText().toString(), video_duration >= 0,
						video_duration);

				dismissDialog();
				getActivity().finish();
			}
		});

	}

	private void showThumbnail(final String thumbnail) {
		// The local path is wrapped in the file scheme for ImageLoader. The keyboard opens on the
		// description 400 ms later.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(thumbnail), iv_thumb);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewUtils.showKeyBoard(et_description);
			}
		}, 400);
	}

	/**
	 * Reads the duration from the controller's TempFilePath. The length row is shown only when the
	 * value is positive, so a result of 0 stays hidden yet still counts as a video in submit.
	 */
	private void setVideoLength(){
		video_duration = ZHGUtils.getVideoDuration(context,
				TakePhotoUploadFragmentController.TempFilePath);
		if (video_duration > 0) {
			ll_video.setVisibility(View.VISIBLE);
			tv_video_length.setText(ZHGUtils.secondsToMinute(video_duration));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Saves the description and duration so that initView can restore them from the bundle.
		outState.putString(DESCRIPTION, et_description.getText().toString());
		outState.putInt(VIDEODURATION, video_duration);

	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	/**
	 * The items map by index: 0 takes a photo, 1 takes a video and 2 finishes the activity. The
	 * window flags are added after any choice.
	 */
	private void showChooseDialog() {
		AlertDialog.Builder builder = DialogManager.createAlertDialogBuilder(context, R.string.pick, null, null,
				false);
		builder.setItems(
				new String[] { context.getString(R.string.take_photo),
						context.getString(R.string.take_video), context.getString(R.string.CancelButton) },
						new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getController().takePhoto(REQUESTCODE_PHOTO);
							break;
						case 1:
							getController().takeVideo(REQUESTCODE_VIDEO);
							break;
						case 2:
							getActivity().finish();
							break;
						}
						getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON|WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, such as a cancelled capture, finishes the activity.
		if (resultCode != Activity.RESULT_OK) {
			getActivity().finish();
			return;
		}
		// This loading dialog is dismissed by onPhotoTaken or onVideoTaken once the controller
		// reports back.
		mDialog = new TimeAlbumLoadingDialog(context);
		mDialog.show();
		switch (requestCode) {
		case REQUESTCODE_PHOTO:
			getController().handleImage();
			break;
		case REQUESTCODE_VIDEO:
			String path;
			// The returned URI, when present, is resolved to a file path; otherwise the
			// controller's TempFilePath is used.
			if (data != null && data.getData() != null) {
				path = ZHGUtils.getRealPathFromURI(data.getData(), getActivity()
						.getApplicationContext());
			} else {
				path = TakePhotoUploadFragmentController.TempFilePath;
			}
			getController().handleVideo(path, iv_thumb);
			break;
		default:
			return;
		}
	}

	@Override
	public void onPhotoTaken(final String thumbnail) {
		// The work is posted to the UI thread, so the controller may invoke this callback from any
		// thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LZL.i("thumbnail:" + thumbnail);
				showThumbnail(thumbnail);
				dismissDialog();
			}
		});

	}

	@Override
	public void onVideoTaken(final String thumbnail) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The duration is read again from TempFilePath before the thumbnail is shown.
				setVideoLength();
				showThumbnail(thumbnail);
				dismissDialog();
			}
		});

	}

}
