/*
 * Shows chat images in a swipeable pager with one page per message ID from the intent, opening on
 * the page whose ID matches the given message ID. Each page looks up its message in the database
 * and shows the local file when it exists and is over 100 bytes; otherwise it downloads the image
 * and writes the new local path back to the message row. The favourites menu action copies the
 * current page's local file into a pics folder on external storage and asks the media system to
 * index it. The ID list, the starting ID and the current page survive activity recreation through
 * the saved state.
 */
package com.android.wellchat.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.lzdevstructrue.widget.CircleProgressBar;
import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.widget.HackyViewPager;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.imageview.PhotoView;
import com.obtelor.android.project.readKids.utils.CustomImageLoader;
import com.obtelor.android.project.readKids.utils.FileUtils;
import com.obtelor.android.project.readKids.utils.LoadFileListener;
import com.obtelor.android.project.readKids.utils.MediaScanner;
import com.obtelor.android.project.readKids.utils.ZHGUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChatImageViewActivity extends ActionBarBaseActivity {

	/**
	 * Bundle key for the page index saved in onSaveInstanceState.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String MESSAGEID_LIST = "MESSAGE_LIST";
	public static final String MESSAGE_ID = "MESSAGE_ID";
	
	private HackyViewPager viewPager;
	
	/**
	 * Holds message IDs, not models; index i is pager page i, and both the adapter and favourite
	 * query the database by that index.
	 */
	private ArrayList<String> messageModelList;
	/**
	 * Stays 0 when the starting ID is not in the list.
	 */
	private int pagerPosition = 0;
	private String firstMessageId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		
		initActionBar();

		firstMessageId = getIntent().getStringExtra(MESSAGE_ID);
		messageModelList = getIntent().getStringArrayListExtra(MESSAGEID_LIST);
		// The list extra must be present. The first match wins, so IDs [a, b, b] with starting ID
		// b give position 1.
		for(int i = 0; i<messageModelList.size(); i++){
			if(messageModelList.get(i).equals(firstMessageId)){
				pagerPosition = i;
				break;
			}
		}
		
		// Saved values replace the intent-derived ones, so after recreation the pager reopens on
		// the page last viewed rather than the original start.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			firstMessageId = savedInstanceState.getString(MESSAGE_ID);
			messageModelList = savedInstanceState.getStringArrayList(MESSAGEID_LIST);
		}

		viewPager = (HackyViewPager) findViewById(R.id.image_viewer);
		viewPager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter so the pager knows the page count when it moves to this position.
		viewPager.setCurrentItem(pagerPosition);
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.photo_browse);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_favourites_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_favourites:
			favourite();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the live current item, not pagerPosition, so swipes made since onCreate are kept.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putStringArrayList(MESSAGEID_LIST, messageModelList);
		outState.putString(MESSAGE_ID, firstMessageId);
	}

	/**
	 * Copies the current page's stored file to the pics folder under its remote file name and
	 * shows a toast for a missing source, a rejected name, or the copy result.
	 */
	public void favourite() {
		MessageModel messageModel = MessageModelDaoImpl.query(messageModelList.get(viewPager.getCurrentItem()));
		String localPath = messageModel.getLocalFilePath();
		File fromFile = new File(localPath);
		if(!fromFile.exists()){
			showToast(R.string.string_file_not_exist);
		} else {
			String fileName = messageModel.getRemoteFileName();

			File picsDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/pics");
			File toFile = new File(picsDir, fileName);

			// Rejects names that resolve outside the folder, for example a remote name of
			// "../x.jpg".
			if (!isInsideDirectory(picsDir, toFile)) {
				showToast(R.string.string_file_copy_failure);
				return;
			}

			if (!toFile.getParentFile().exists()) {
				toFile.getParentFile().mkdirs();
			}

			// copy image
			if (FileUtils.copyFile(fromFile, toFile)) {

				// Before KitKat a media-mounted broadcast for the whole storage root triggers a
				// rescan; from KitKat only the copied file is scanned.
				if (!ZHGUtils.hasKitKat()) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
					sendBroadcast(intent);
				} else {
					MediaScanner scanner = new MediaScanner(context);
					scanner.scanFile(toFile.getAbsolutePath(), "image/*");
				}

				showToast(R.string.copy_success);
			} else{
				showToast(R.string.string_file_copy_failure);
			}
		}

	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing. Appending the separator stops
	 * ".../pics2/a.jpg" from matching ".../pics", and the directory itself also fails. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return messageModelList != null ? messageModelList.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_save, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			final CircleProgressBar spinner = (CircleProgressBar) imageLayout.findViewById(R.id.loading);
			spinner.setIfWriteText(true);
			
			// Queried each time a page is built, so a path saved by an earlier download is picked
			// up when the page is rebuilt.
			final MessageModel messageModel = MessageModelDaoImpl.query(messageModelList.get(position));
			
			String imageUrl;
			String localFilePath = messageModel.getLocalFilePath();
			File localFile = new File(localFilePath);
			// files of 100 bytes or less are treated as incomplete and fetched again
			if(localFile.exists() && localFile.length() > 100){
				imageUrl = localFilePath;
				CustomImageLoader.getInstance().display(imageUrl, imageView, null, null);
			} else {
				String remoteFileName = messageModel.getRemoteFileName();
				imageUrl = ZHGUtils.getDownloadURLFromFile(getBaseContext(), remoteFileName);
				// The spinner is shown on begin, follows progress, and is hidden on success or
				// failure.
				CustomImageLoader.getInstance().displayFromHttp(imageUrl, imageView, null, new LoadFileListener() {
							
							@Override
							public void onSuccess(String path) {
								spinner.setVisibility(View.GONE);
								
								// Updates the in-memory model and a freshly queried row, so the
								// stored path persists and a later build of this page can take the
								// local branch.
								messageModel.setLocalFilePath(path);
								
								MessageModel modelDb = MessageModelDaoImpl.query(messageModel.getMsgID());
								modelDb.setLocalFilePath(path);
								GreenDaoHelper.getInstance().msgModelDao.update(modelDb);
							}
							
							@Override
							public void onProgress(int progress) {
								spinner.setProgress(progress);
								
							}
							
							@Override
							public void onFailure() {
								spinner.setVisibility(View.GONE);
								showToast(R.string.string_image_load_failed);
							}
							
							@Override
							public void onBegin() {
								spinner.setVisibility(View.VISIBLE);
							}
						});
			}
			
			
			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// the view and object directly.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}
