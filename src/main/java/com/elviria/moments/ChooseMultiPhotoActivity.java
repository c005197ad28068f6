/*
 * Lets the user tick photos from a grid, up to a cap, and returns the chosen paths to the caller.
 * createIntent puts the starting paths and the cap into the launch Intent. onCreate reads them
 * back, or reads the saved state after recreation, then builds the grid with ImageChooserAdapter
 * and starts ScannerTask, whose success fills the adapter with ImageBeans. Each checkbox tap goes
 * through onClick, which keeps filePathList and the "(chosen/cap)" title in step. The OK menu item
 * returns the list as a RESULT_OK extra under FILEPATHLIST and finishes.
 */
package com.elviria.moments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obtelor.android.project.readKids.ui.AC_Base;
import com.elviria.moments.model.talking.bll.ImageBean;
import com.elviria.moments.task.ThumbScannerTask;

import java.util.ArrayList;
import java.util.List;

public class ChooseMultiPhotoActivity extends AC_Base implements ImageChooserAdapter.PhotoChooseListener{
	public static final String FILEPATHLIST = "FILEPATHLIST";
	private static final String CANCHOOSENUM = "CANCHOOSENUM";

	/**
	 * Largest number of paths that may be chosen; it is 9 when neither the Intent nor the saved
	 * state carries a value.
	 */
	private int canChooseNum;
	private GridView gv_thumbs;
	private ImageChooserAdapter imageChooserAdapter;
	/**
	 * The scan in flight, or null once it has reported success or failure, so onDestroy cancels
	 * only a scan that is still running.
	 */
	private ScannerTask scannerTask;
	private Dialog mDialog;
	/**
	 * Chosen paths in pick order. Selecting adds a path once, and deselecting removes it by value.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>(9);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh launch reads the caller's list and cap from the Intent, which createIntent
		// always fills. A recreated activity takes them from the state that onSaveInstanceState
		// wrote, so ticks made before recreation survive.
		if(savedInstanceState == null) {
			filePathList.addAll(getIntent().getStringArrayListExtra(FILEPATHLIST));
			canChooseNum = getIntent().getIntExtra(CANCHOOSENUM, 9);
		} else {
			filePathList.addAll(savedInstanceState.getStringArrayList(FILEPATHLIST));
			canChooseNum = savedInstanceState.getInt(CANCHOOSENUM, 9);
		}
		// Title shows chosen/cap: two preselected paths with a cap of 9 give "(2/9)". onClick
		// rewrites the title the same way after every accepted change.
		getSupportActionBar().setTitle(getString(R.string.friend_pick_photo)+ "(" + filePathList.size() + "/" + canChooseNum + ")");
		setContentView(R.layout.ac_choosemultiphoto);
		gv_thumbs = (GridView) findViewById(R.id.gv_thumbs);
		imageChooserAdapter = new ImageChooserAdapter(gv_thumbs);
		imageChooserAdapter.setChooseListener(this);
		gv_thumbs.setAdapter(imageChooserAdapter);
		startScanPhotos();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuItem ok = menu.add(getString(R.string.friend_ok));
		ok.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM|
				com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The OK item is added without an id, so it is recognised by comparing its title text.
		if (item.getTitle().equals(getString(R.string.friend_ok))) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(FILEPATHLIST, filePathList);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the list and the cap lets the savedInstanceState branch of onCreate restore the
		// current picks.
		outState.putStringArrayList(FILEPATHLIST, filePathList);
		outState.putInt(CANCHOOSENUM, canChooseNum);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList(FILEPATHLIST,filePathList);
		savedInstanceState.putInt(CANCHOOSENUM, canChooseNum);
	}

	public void startScanPhotos(){
		// A new task is created on each call; the field is cleared when the task reports back.
		scannerTask = new ScannerTask();
		scannerTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scannerTask != null && !scannerTask.isCancelled()) {
			scannerTask.cancel(true);
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * The adapter calls this before committing a checkbox change, and false rejects the change. A
	 * path not yet chosen is refused once the list is full: with a cap of 9 and 9 chosen, a tenth
	 * path only shows a toast. Deselecting, or selecting a path already chosen, is always accepted.
	 */
	@Override
	public boolean onClick(ImageBean imageBean, boolean isSelected) {
		boolean result = false;
		String path = imageBean.getFilepath();
		// A refusal needs all three conditions: a new selection, a path not already in the list,
		// and a list already at the cap. With cap 9 and 9 chosen, 9 + 1 > 9 refuses the tenth
		// path.
		if(isSelected && !filePathList.contains(path) && (filePathList.size() + 1) > canChooseNum) {
			Toast.makeText(getApplicationContext(), 
					getString(R.string.friend_only_choose_nine_pictures, String.valueOf(canChooseNum)), Toast.LENGTH_SHORT).show();
		} else {
			if(isSelected) {
				if(!filePathList.contains(path)) {
					filePathList.add(path);
				}
			} else {
				filePathList.remove(path);
			}
			getSupportActionBar().setTitle(getString(R.string.friend_pick_photo)+ "(" + filePathList.size() + "/"+ canChooseNum + ")");
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds the launch Intent. Paths passed in count against canChooseNum from the start.
	 */
	public static Intent createIntent(Context context, ArrayList<String> filePathList, int canChooseNum) {
		Intent intent = new Intent(context, ChooseMultiPhotoActivity.class);
		intent.putStringArrayListExtra(FILEPATHLIST, filePathList);
		intent.putExtra(CANCHOOSENUM, canChooseNum);
		return intent;
	}
	
	class ScannerTask extends ThumbScannerTask {
		@Override
		public void onSuccess(List<ImageBean> result) {
			// The scanned images replace the adapter's data; clearing the field tells onDestroy
			// there is nothing left to cancel.
			imageChooserAdapter.setData(result);
			scannerTask = null;
		}

		@Override
		public void onFailure(Exception e) {
			scannerTask = null;
		}
	}
}
