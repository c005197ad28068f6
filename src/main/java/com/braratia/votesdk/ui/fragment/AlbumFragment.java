/*
 * Shows device images in a grid for picking, and passes each pick on to the hosting activity. The
 * host calls startScanPhotos with file paths. A ScannerTask scans them, and its onSuccess hands
 * the resulting ImageBean list to imageChooserAdapter. Taps in the grid reach this fragment's
 * onClick through PhotoChooseListener, which relays them to the activity captured in onAttach. The
 * task callbacks and the lifecycle methods share the scannerTask field, and the lifecycle methods
 * use it to cancel a task that has not finished.
 */
package com.braratia.votesdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.ui.BaseFragment;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ImageBean;
import com.braratia.votesdk.service.task.VoteThumbScannerTask;
import com.braratia.votesdk.ui.adapter.ImageChooserAdapter;
import com.braratia.votesdk.ui.listener.PhotoChooseListener;
import com.braratia.timevalley.utils.MediaScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册界面
 *
 */
public class AlbumFragment extends BaseFragment implements PhotoChooseListener {

    /**
     * Holds only the scan in progress. Both callbacks reset it to null, so the cancel checks in
     * onViewCreated and onDestroy only act on a task that has not yet reported back.
     */
    private ScannerTask scannerTask;
    private GridView gv_thumbs;
    private ImageChooserAdapter imageChooserAdapter;
    /**
     * Set in onAttach only when the activity implements PhotoChooseListener; otherwise it stays
     * null.
     */
    private PhotoChooseListener chooseListener;

    public AlbumFragment() {
    }

    public void startScanPhotos(ArrayList<String> filePathList) {
        scannerTask = new ScannerTask(filePathList);
        scannerTask.execute();
    }

    @Override
    protected int layoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected BaseController<?> getController() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContextView == null) {
            // The view is inflated once and kept in mContextView. When the fragment's view is
            // requested again, the same grid and adapter are reused.
            mContextView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_album, container, false);
            gv_thumbs = (GridView)mContextView.findViewById(R.id.gv_thumbs);
            imageChooserAdapter = new ImageChooserAdapter(gv_thumbs);
            imageChooserAdapter.setChooseListener(this);
            // The grid is given the fading wrapper, but ScannerTask.onSuccess still pushes data
            // into imageChooserAdapter directly.
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(imageChooserAdapter);
            alphaInAnimationAdapter.setAbsListView(gv_thumbs);
            gv_thumbs.setAdapter(alphaInAnimationAdapter);
        }
        return mContextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MediaScanner(VoteSDK.getInstance().getContext()).scanFile(Environment.getExternalStorageDirectory().getAbsolutePath(), "image/*");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PhotoChooseListener)
            chooseListener = (PhotoChooseListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (scannerTask != null && !scannerTask.isCancelled()) {
            scannerTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scannerTask != null && !scannerTask.isCancelled()) {
            scannerTask.cancel(true);
        }
    }

    class ScannerTask extends VoteThumbScannerTask {
        public ScannerTask(ArrayList<String> filePathList) {
            super(filePathList);
        }

        @Override
        public void onSuccess(List<ImageBean> result) {
            imageChooserAdapter.setData(result);
            scannerTask = null;
        }

        @Override
        public void onFailure(Exception e) {
            scannerTask = null;
        }
    }

    /////////////////////////photochooselistener//////////////////////
    @Override
    public boolean onClick(ImageBean imageBean, boolean newStatus) {
        // Returns the activity listener's answer, or false when no activity listener was attached.
        return chooseListener!=null?chooseListener.onClick(imageBean, newStatus):false;
    }
}
