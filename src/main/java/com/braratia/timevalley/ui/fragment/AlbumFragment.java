/*
 * Shows the device's image thumbnails in an animated grid, grouped by folder, and lets the user
 * narrow the grid to one folder or select images. Each time the view is created, a
 * ThumbScannerTask subclass scans images of the stored type. Its result replaces the shared
 * imageGroups map, refills the adapter for the current folder and tells the listener to refresh
 * its folder list. Folder choices arrive through onFolderChoosed, which sets foldername, so later
 * scans keep showing that folder. The type is kept across re-creation in the saved-instance
 * Bundle, and the listener is recovered from the parent fragment.
 */
package com.braratia.timevalley.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.lzdevstructrue.ui.BaseController;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.service.task.ThumbScannerTask;
import com.braratia.timevalley.ui.adapter.ImageChooserAdapter;
import com.braratia.timevalley.ui.listener.AlbumChooserListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows image thumbnails grouped by folder. Folder and image choices are passed on to the fragment
 * given to the constructor, or to the parent fragment after re-creation.
 */
public class AlbumFragment extends TimeValleySuperFragment implements AlbumChooserListener {
	
	private ScannerTask scannerTask;
	/**
	 * Empty means no folder is chosen and the grid shows every scanned image.
	 */
	private String foldername = "";
	private GridView gv_thumbs;
	private ImageChooserAdapter imageChooserAdapter;
	/**
	 * Maps a folder name to its group. It is cleared and refilled in place on each scan, which is
	 * why getImageGroupMap hands out copies.
	 */
	private final HashMap<String, ImageGroup> imageGroups = new HashMap<String, ImageGroup>();
	private int type;
	
	private AlbumChooserListener albumChooserListener;
	
	public AlbumFragment(){
		super();
	}

	public AlbumFragment(int type,Fragment fragment){
		super();
		this.type=type;
		// The fragment must implement AlbumChooserListener, otherwise this cast throws
		// ClassCastException.
		albumChooserListener=(AlbumChooserListener) fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-created by the fragment manager: the listener is the parent upload fragment.
		if (albumChooserListener == null && getParentFragment() instanceof AlbumChooserListener) {
			albumChooserListener = (AlbumChooserListener) getParentFragment();
		}
		// The view is built once and kept in mContextView, so the adapter and its listener are set
		// only on the first call; later calls return the same view.
		if (mContextView == null) {
			mContextView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_album, null);
			gv_thumbs = (GridView) mContextView.findViewById(R.id.gv_thumbs);
			imageChooserAdapter = new ImageChooserAdapter(gv_thumbs);
			AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(imageChooserAdapter);
			alphaInAnimationAdapter.setAbsListView(gv_thumbs);
			gv_thumbs.setAdapter(alphaInAnimationAdapter);
			imageChooserAdapter.setAlbumChooserListener(albumChooserListener);
		}
		return mContextView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restoring type before the scan starts makes a re-created fragment scan the same kind of
		// images. Without a saved value, the constructor's type is used, or 0 for the no-argument
		// constructor.
		if(savedInstanceState != null && savedInstanceState.containsKey("type")) {
			type = savedInstanceState.getInt("type");
		}
		// A scan from an earlier view that is still in flight is cancelled before a new one
		// starts, so this fragment has one active scan.
		if(scannerTask != null && !scannerTask.isCancelled()) {
			scannerTask.cancel(true);
		}
		scannerTask = new ScannerTask(type);
		scannerTask.execute();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(scannerTask != null && !scannerTask.isCancelled()) {
			scannerTask.cancel(true);
		}
	}
	
	private List<ImageBean> getAllImageBean(){
		List<ImageBean> imageBeans = new ArrayList<ImageBean>();
		// Concatenates every group's images in HashMap iteration order, which gives no fixed order
		// between folders.
		for(Map.Entry<String, ImageGroup> imageGroup: imageGroups.entrySet()) {
			imageBeans.addAll(imageGroup.getValue().getImageBeans());
		}
		return imageBeans;
	}
	
	public List<ImageBean> getSelectedImageBeans(){
		return imageChooserAdapter.getSelectedImageBeans();
	}
	
	public void chooseAllItem(){
		List<ImageBean> imageBeans = imageChooserAdapter.getData();
		int size = imageBeans.size();
		// Marks every image currently in the adapter, which may be a single folder's images, then
		// redraws the grid.
		for(int i=0;i<size;i++){
			imageBeans.get(i).setSelected(true);
		}
		imageChooserAdapter.notifyDataSetChanged();
	}
	
	class ScannerTask extends ThumbScannerTask {
		
		public ScannerTask(int type) {
			super(type);
		}
		
		@Override
		public void onPostExecute(HashMap<String, ImageGroup> result) {
			imageGroups.clear();
			imageGroups.putAll(result);
			if(TextUtils.isEmpty(foldername)) {
				imageChooserAdapter.setData(getAllImageBean());
			} else {
				// If the chosen folder is absent from the new scan result, the grid falls back to
				// all images rather than an empty list.
				ImageGroup imageGroup= result.get(foldername);
				List<ImageBean> imageBeans = imageGroup == null ? null : imageGroup.getImageBeans();
				if(imageBeans == null) {
					imageBeans = getAllImageBean();
				}
				imageChooserAdapter.setData(imageBeans);
			}
			// The fragment's own onRefreshFolders does nothing; the listener is the one that acts
			// on the refresh.
			onRefreshFolders();
			if(albumChooserListener!=null){
				albumChooserListener.onRefreshFolders();
			}
		}
	}

	@Override
	protected int layoutId() {
		return 0;
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected BaseController<?> getController() {
		return null;
	}

	public Map<String, ImageGroup> getImageGroupMap(){
		// Returns a new map so callers cannot change imageGroups; the ImageGroup values inside are
		// shared with it.
		return new HashMap<String, ImageGroup>(imageGroups);
	}

	@Override
	public void onRefreshFolders() {
		
	}

	@Override
	public void onFolderChoosed(ImageGroup imageGroup) {
		// 将选择的数据，同步到内存中
		foldername = imageGroup.getDirName();
		ImageGroup thisImageGroup = imageGroups.get(foldername);
		// The all-folders entry is not a key from the scan, so a group holding every image is
		// built for it on the spot.
		if(foldername.equals(getActivity().getString(R.string.allfolder))){
			thisImageGroup = new ImageGroup();
			thisImageGroup.setDirName(getActivity().getString(R.string.allfolder));
			thisImageGroup.setImageBeans(getAllImageBean());
		}
		// A folder name with no matching group gives an empty grid.
		imageChooserAdapter.setData(thisImageGroup == null ? new ArrayList<ImageBean>(1) : thisImageGroup.getImageBeans());
	}

	@Override
	public void onImageChoosed(ImageBean imageBean) {
		
	}
}
