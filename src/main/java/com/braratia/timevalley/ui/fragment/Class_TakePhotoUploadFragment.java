/*
 * Lets the user attach a photo or video to a class and send it with a description. It opens
 * through one of the two `createIntent` methods. If an image path comes in, `initView` shows it
 * right away; otherwise it offers a photo/video/cancel chooser, and the controller launches the
 * capture. `onActivityResult` hands the capture to the controller, which calls back `onPhotoTaken`
 * or `onVideoTaken` to show the thumbnail. Media paths pass between this fragment and the
 * controller through the static `ThumbnailPath` and `TempFilePath` fields of
 * `TakePhotoUploadFragmentController`.
 */
package com.braratia.timevalley.ui.fragment;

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
import com.braratia.timevalley.ui.activity.Class_TakePhotoUploadActivity;
import com.braratia.timevalley.ui.controller.Class_TakePhotoUploadFragmentController;
import com.braratia.timevalley.ui.controller.TakePhotoUploadFragmentController;
import com.braratia.timevalley.ui.fragment.listener.TakePhotoUploadFragmentListener;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;
import com.braratia.timevalley.utils.ZHGUtils;

public class Class_TakePhotoUploadFragment extends TimeValleySuperFragment
		implements TakePhotoUploadFragmentListener {

	/**
	 * Passed to the controller's `takePhoto`/`takeVideo` and matched again in `onActivityResult`
	 * to pick `handleImage` or `handleVideo`.
	 */
	private static final int REQUESTCODE_PHOTO = 1;
	private static final int REQUESTCODE_VIDEO = 2;

	/**
	 * Keys for both the launch intent extras and the saved-instance bundle; `VIDEODURATION` is
	 * only ever written to the saved state.
	 */
	private static final String IMAGEURL = "imageurl";
	private static final String VIDEOURL = "videourl";
	private static final String DESCRIPTION = "description";
	private static final String VIDEODURATION = "videoduration";
	private static final String CLASSID = "classid";

	/**
	 * Static, so one value is shared by every instance and outlives the fragment; -1 means no
	 * video, and `submit` treats any value >= 0 as a video. `initView` resets it on a fresh start
	 * so an earlier screen's duration is not reused.
	 */
	private static int video_duration = -1;

	private EditText et_description;
	private TextView tv_send;
	private ImageView iv_thumb;
	private LinearLayout ll_video, ll_head;
	private TextView tv_video_length;

	/**
	 * Comes from the intent on a fresh start or from the saved bundle on restore, and is forwarded
	 * to `submit`.
	 */
	private String classid;

	@Override
	protected Class_TakePhotoUploadFragmentController getController() {
		return (Class_TakePhotoUploadFragmentController) controller;
	}

	/**
	 * A non-empty `imageurl` makes `initView` skip the chooser and show that file; `videourl` is
	 * only read when `imageurl` is also present.
	 */
	public static Intent createIntent(Context context, String imageurl,
			String videourl, String description, String classid) {
		Intent intent = new Intent(context, Class_TakePhotoUploadActivity.class);
		intent.putExtra(DESCRIPTION, description);
		intent.putExtra(IMAGEURL, imageurl);
		intent.putExtra(VIDEOURL, videourl);
		intent.putExtra(CLASSID, classid);
		return intent;
	}

	/**
	 * Carries only the class id, so `initView` finds no image and opens the photo/video chooser.
	 */
	public static Intent createIntent(Context context, String classid) {
		Intent intent = new Intent(context, Class_TakePhotoUploadActivity.class);
		intent.putExtra(CLASSID, classid);
		return intent;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_takephotoupload;
	}

	@Override
	protected void findViews() {
		et_description = (EditText) mContextView
				.findViewById(R.id.et_description);
		tv_send = (TextView) mContextView.findViewById(R.id.tv_send);
		iv_thumb = (ImageView) mContextView.findViewById(R.id.iv_thumb);
		ll_video = (LinearLayout) mContextView.findViewById(R.id.ll_video);
		tv_video_length = (TextView) mContextView
				.findViewById(R.id.tv_video_length);
		ll_head = (LinearLayout) mContextView.findViewById(R.id.ll_head);
		// The custom header is built only when there is no action bar; any exception while
		// building it hides the header instead of failing view setup.
		try {
			if (!Constants.Has_ActionBar) {
				initTitleView();
			} else {
				ll_head.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_head.setVisibility(View.GONE);
			e.printStackTrace();
		}

		// Colours and layouts here are looked up by resource name through `Constants.getId` rather
		// than by generated id.
		tv_send.setTextColor(getResources().getColor(
				Constants.getId("color", "timevalley_theme_text_color")));
	}

	// 初始化标题view
	private void initTitleView() {
		// Inflates the named header layout into `ll_head`, hides its left and right views with
		// INVISIBLE so they keep their space, and titles the centre view.
		int titleMenuViewLayout = Constants.getId("layout",
				"timealbum_view_header_nofuction_layout");
		ViewGroup headViewer = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(titleMenuViewLayout, ll_head, false);

		ll_head.addView(headViewer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		int id_left = Constants.getId("id", "tv_tilte_left");// 标头左
		View view_left = headViewer.findViewById(id_left);
		view_left.setVisibility(View.INVISIBLE);

		int id_right = Constants.getId("id", "tv_tilte_right");// 标头右
		View view_right = headViewer.findViewById(id_right);
		view_right.setVisibility(View.INVISIBLE);

		int id_center = Constants.getId("id", "tv_title_center");// 标头中间
		View view_center = headViewer.findViewById(id_center);

		view_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The centre view is only given text and colour when it actually is a `TextView`.
		if (view_center instanceof TextView) {
			int theme_head_center_text_color = Constants.getId("color",
					"timevalley_theme_head_center_text_color");
			((TextView) view_center).setText(R.string.upload_photo);
			((TextView) view_center).setTextColor(getResources().getColor(
					theme_head_center_text_color));
		}

		int bgColor = Constants.getId("drawable", "view_header_bg_drawable");
		ll_head.setBackgroundResource(bgColor);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		LZL.i("initView");

		// A null bundle means a fresh start, so all data comes from the launch intent.
		if (savedInstanceState == null) {
			Intent intent = getActivity().getIntent();
			classid = intent.getStringExtra(CLASSID);
			video_duration = -1;
			String imageUrl = intent.getStringExtra(IMAGEURL);
			String videoUrl = intent.getStringExtra(VIDEOURL);

			// With an image, its path is stored in the controller's shared static field before
			// display; a video path is only taken alongside an image.
			if (!TextUtils.isEmpty(imageUrl)) {
				TakePhotoUploadFragmentController.ThumbnailPath = imageUrl;
				showThumbnail(imageUrl);
				if (!TextUtils.isEmpty(videoUrl)) {
					TakePhotoUploadFragmentController.TempFilePath = videoUrl;
					setVideoLength();
				}

				String description = intent.getStringExtra(DESCRIPTION);
				et_description.setText(description);
			} else {
				// With no image given, the user must pick a capture mode first.
				showChooseDialog();
			}
		} else {
			// On restore, the description, duration and class id come back from
			// `onSaveInstanceState`.
			video_duration = savedInstanceState.getInt(VIDEODURATION);
			String description = savedInstanceState.getString(DESCRIPTION);
			et_description.setText(description);
			classid = savedInstanceState.getString(CLASSID);
		}

	}

	@Override
	protected void setListener() {
		mContextView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Clears the shared static paths so a later opening of this screen starts
						// without the discarded media.
						TakePhotoUploadFragmentController.TempFilePath = "";
						TakePhotoUploadFragmentController.ThumbnailPath = "";
						getActivity().finish();
					}
				});

		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = et_description.getText().toString();

				// An empty description is rejected with a toast and nothing is submitted.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, R.string.chat_content_is_null,
							Toast.LENGTH_SHORT).show();
				} else {
					// The loading dialog is dismissed and the activity finished as soon as
					// `submit` returns.
					mDialog = new TimeAlbumLoadingDialog(context);
					mDialog.show();
					// The second argument flags a video: duration -1 gives false (photo); duration
					// 75 gives true, with 75 passed as the duration.
					getController().submit(et_description.getText().toString(),
							video_duration >= 0, video_duration, classid);
					dismissDialog();
					getActivity().finish();
				}

			}
		});
	}

	/**
	 * Wraps the local path as a file-scheme URI for Universal Image Loader, then raises the
	 * keyboard on the description 400 ms later.
	 */
	private void showThumbnail(String thumbnailPath) {
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(thumbnailPath), iv_thumb);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewUtils.showKeyBoard(et_description);
			}
		}, 400);

	}

	private void setVideoLength() {

		// Reads the duration of the file at the controller's `TempFilePath`; the length row only
		// appears when the result is positive.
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
		// The description, duration and class id are saved so `initView` can restore them when the
		// fragment is recreated.
		outState.putString(DESCRIPTION, et_description.getText().toString());
		outState.putInt(VIDEODURATION, video_duration);
		outState.putString(CLASSID, classid);
	}

	private void showChooseDialog() {
		AlertDialog.Builder builder = DialogManager.createAlertDialogBuilder(
				context, R.string.pick, null, null, false);
		// The item index picks the action: 0 takes a photo, 1 takes a video, 2 closes the screen.
		builder.setItems(new String[] {
						context.getString(R.string.take_photo),
						context.getString(R.string.take_video),
						context.getString(R.string.CancelButton) },
				new DialogInterface.OnClickListener() {
					@Override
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
						// These window flags are added after every choice, including cancel.
						getActivity()
								.getWindow()
								.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
										| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}
				});
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is `Activity.RESULT_OK`; any other result, such as the user backing out of the
		// camera, closes the screen.
		if (resultCode != -1) {
			getActivity().finish();
		} else {
			// The loading dialog stays up until `onPhotoTaken` or `onVideoTaken` dismisses it.
			mDialog = new TimeAlbumLoadingDialog(context);
			mDialog.show();
			switch (requestCode) {
				case REQUESTCODE_PHOTO:
					getController().handleImage();
					break;
				case REQUESTCODE_VIDEO:
					String videoPath;
					// When the result carries a content URI, it is resolved to a file path;
					// otherwise the path in `TempFilePath` is used.
					if (data != null && data.getData() != null) {
						videoPath = ZHGUtils.getRealPathFromURI(data.getData(),
								getActivity().getApplicationContext());
					} else {
						videoPath = TakePhotoUploadFragmentController.TempFilePath;
					}
					getController().handleVideo(videoPath, iv_thumb);
					break;
			}
		}
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	@Override
	public void onPhotoTaken(final String thumbnail) {
		// Work is posted to the UI thread so these view updates run there whichever thread the
		// controller calls back from.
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
				// The duration is read before the thumbnail is shown, from the path the controller
				// holds in `TempFilePath`.
				setVideoLength();
				showThumbnail(thumbnail);
				dismissDialog();
			}
		});
	}
}
