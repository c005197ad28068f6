/*
 * Shows scanned photos in a grid, lets the user pick up to nine, and on send turns each pick into
 * a chat image plus a rounded PNG thumbnail, then returns both path lists as the activity result.
 * onCreate wires the adapter with this activity as its PhotoChooseListener and starts ScannerTask,
 * which fills the adapter when the scan completes. Selections pass through onClick(ImageBean,
 * boolean) into filePathList. The send button runs HandleImage over that list in the background
 * under a loading dialog.
 */
package com.android.wellchat.ui.chatUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilUi.ViewUtils;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.HandleImageTask;
import com.obtelor.android.project.readKids.utils.ImageBean;
import com.obtelor.android.project.readKids.utils.ImageUtil;
import com.obtelor.android.project.readKids.utils.ThumbScannerTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择多张图片界面
 */
public class ChooseMultiPhotoActivity extends ActionBarBaseActivity implements PhotoChooseListener {
	private GridView gv_thumbs;
	private TextView tv_send;
	private ChatImageChooserAdapter imageChooserAdapter;

	/**
	 * Intent keys: INTENT_JID is read on creation, and the two path keys carry the result lists
	 * back to the caller.
	 */
	public final static String INTENT_JID = "jid";
	public final static String INTENT_BIG_PATHS = "bigpaths";
	public final static String INTENT_SMALL_PATHS = "smallpaths";

	private String jid;
	private ScannerTask scannerTask;
	private Dialog mDialog;
	/**
	 * Ordered, duplicate-free source paths of the chosen photos, capped at nine by onClick;
	 * HandleImage reads it off the UI thread.
	 */
	private ArrayList<String> filePathList = new ArrayList<>(9);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_choosemultiphoto);
		// On first launch the jid comes from the starting intent; on re-creation it is read from
		// the saved bundle under the same key.
		if (savedInstanceState == null) {
			jid = getIntent().getStringExtra(INTENT_JID);
		} else {
			jid = savedInstanceState.getString(INTENT_JID);
		}
		gv_thumbs = (GridView) findViewById(R.id.gv_thumbs);
		tv_send = (TextView) findViewById(R.id.tv_send);
		imageChooserAdapter = new ChatImageChooserAdapter(gv_thumbs);
		// The adapter reports each toggle to onClick below, and the returned boolean decides
		// whether the toggle is accepted.
		imageChooserAdapter.setChooseListener(this);
		gv_thumbs.setAdapter(imageChooserAdapter);
		// The scan runs asynchronously, so the grid stays empty until ScannerTask.onSuccess hands
		// the results to the adapter.
		startScanPhotos();
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays up until onSuccess, onFailure or onDestroy dismisses it.
				mDialog = ViewUtils.createLoadingDialog(context, R.string.handleing);
				new HandleImage() {

					@Override
					public void onSuccess(ArrayList<ArrayList<String>> result) {
						Intent data = new Intent();
						// Index 0 holds the processed image paths and index 1 the PNG thumbnail
						// paths, both in filePathList order.
						data.putStringArrayListExtra(INTENT_BIG_PATHS, result.get(0));
						data.putStringArrayListExtra(INTENT_SMALL_PATHS, result.get(1));
						setResult(Activity.RESULT_OK, data);
						finish();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Exception e) {
						e.printStackTrace();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), R.string.get_thumbnail_fail, Toast.LENGTH_SHORT).show();
					}

				}.execute();
			}
		});
		// The label starts at zero picks and is refreshed by onClick after every accepted change.
		tv_send.setText(getString(R.string.sent) + "(" + filePathList.size() + ")");
	}

	public void startScanPhotos() {
		scannerTask = new ScannerTask();
		scannerTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ScannerTask clears this field when it completes, so only a scan still in progress is
		// cancelled here.
		if (scannerTask != null && !scannerTask.isCancelled()) {
			scannerTask.cancel(true);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean onClick(ImageBean imageBean, boolean isSelected) {
		if (isSelected) {
			if (!filePathList.contains(imageBean.getFilepath())) {
				if (filePathList.size() >= 9) {
					Toast.makeText(getApplicationContext(), R.string.only_choose_nine_pictures, Toast.LENGTH_SHORT)
							.show();
					return false;
				} else {
					filePathList.add(imageBean.getFilepath());
				}
			}

		} else {
			filePathList.remove(imageBean.getFilepath());
		}
		tv_send.setText(getString(R.string.sent) + "(" + filePathList.size() + ")");
		return true;
	}

	class ScannerTask extends ThumbScannerTask {

		@Override
		public void onSuccess(List<ImageBean> result) {
			imageChooserAdapter.setData(result);
			// Clearing the reference lets onDestroy skip cancelling a task that has already ended.
			scannerTask = null;
		}

		@Override
		public void onFailure(Exception e) {
			scannerTask = null;
		}
	}

	/**
	 * Callers subclass this to supply onSuccess and onFailure, as the send button does.
	 */
	abstract class HandleImage extends SafeAsyncTask<Object, Object,  ArrayList<ArrayList<String>>> {

		@Override
		protected ArrayList<ArrayList<String>> run(Object... params) {
			// The outer list always has exactly two entries, so result.get(0) and get(1) never go
			// out of range, even when nothing is chosen.
			ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>(2);
			ArrayList<String> yuantuArray = new ArrayList<String>(9);
			ArrayList<String> suolueArray = new ArrayList<String>(9);
			list.add(yuantuArray);
			list.add(suolueArray);
			for (int i = 0; i < filePathList.size(); i++) {
				String filePath = filePathList.get(i);
				// The target file sits in the chat file root directory, named by
				// createFileNameForChat for this jid.
				String thumbPath = AppFileDirManager.getInstance().getChatFileRootDir() + File.separator
						+ FileUtils.createFileNameForChat(jid, 1);
				// The callbacks are empty and run() is called directly inside this background job,
				// so the loop continues to thumbPath whatever the outcome.
				new HandleImageTask() {

					@Override
					public void onSuccess(Object result) {

					}

					@Override
					public void onFailure(Exception e) {

					}
				}.withFilePath(filePath).withThumbPath(thumbPath).run();
				Bitmap oldBitmap = ImageUtil.getImageThumbnail(thumbPath, 60, 85);
				Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(oldBitmap, 6);
				// The PNG suffix is appended to thumbPath, so the thumbnail file sits beside the
				// processed image.
				String thumbnailPath = (thumbPath + FileUtils.getPngScheme());
				File f = new File(thumbnailPath);
				// mkdirs creates any missing parent directories before the stream opens the file.
				f.getParentFile().mkdirs();
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(f);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Only the written file is kept, so both bitmaps are freed; each check skips a
				// null or already recycled bitmap.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (oldBitmap != null && !oldBitmap.isRecycled()) {
					oldBitmap.recycle();
				}
				// Both paths are added in the same iteration, so index i of each list refers to
				// the same photo.
				yuantuArray.add(thumbPath);
				suolueArray.add(thumbnailPath);
			}

			return list;
		}
	}
}
