/*
 * Shows memory moments as a page-curl album. `initView` shows a loading dialog and starts a loader
 * for the moment list. When the list is non-empty, the controller turns it into the `CurlView`'s
 * page provider. The dialog is dismissed 1.5 s after loading finishes, whether or not there were
 * any moments. Pause and resume are passed on to the curl view, and the size observer picks
 * one-page or two-page mode.
 */
package com.braratia.timevalley.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.controller.CurlFragmentController;
import com.braratia.timevalley.ui.fragment.listener.CurlFragmentListener;
import com.braratia.timevalley.ui.loader.TimeAlbumPhotoLoader;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

import fi.harism.curl.CurlView;

import java.util.List;

public class CurlFragment extends TimeValleySuperFragment implements
		CurlFragmentListener {

	private CurlView mCurlView;

	@Override
	protected CurlFragmentController getController() {
		return (CurlFragmentController) controller;
	}

	@Override
	protected int layoutId() {
		return R.layout.view_timealbum_main;
	}

	@Override
	protected void findViews() {
		mCurlView = (CurlView) mContextView.findViewById(R.id.curl);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The action bar, when present, is hidden so the album fills the screen.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// 显示Loading
		final TimeAlbumLoadingDialog albumLoadingDialog = new TimeAlbumLoadingDialog(
				getActivity());
		albumLoadingDialog.show();
		// The observer is registered before pages load so the view mode follows the view's size.
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		// 不允许卷动最后一页
		mCurlView.setAllowLastPageCurl(false);
		// 不允许卷动第一页
		mCurlView.setAllowFirstPageCurl(false);
		// 设置当前Page CurlPage
		getActivity().getSupportLoaderManager().initLoader(
				TimeAlbumPhotoLoader.ID,
				null,
				new LoaderManager.LoaderCallbacks<List<MemoryMomentModel>>() {

					@Override
					public Loader<List<MemoryMomentModel>> onCreateLoader(
							int id, Bundle bundle) {
						return new TimeAlbumPhotoLoader(context);
					}

					@Override
					public void onLoadFinished(
							Loader<List<MemoryMomentModel>> loader,
							List<MemoryMomentModel> models) {
						// An empty list leaves the curl view untouched; only the dialog dismissal
						// below runs.
						if (models.size() > 0) {
							mCurlView.setPageProvider(getController()
									.createPageProvider(models));
							mCurlView.setCurrentIndex(1);
							mCurlView.setVisibility(View.VISIBLE);
						}
						// The loading dialog is dismissed 1500 ms after the load finishes in every
						// case.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								albumLoadingDialog.dismiss();
							}
						}, 1500);
					}

					@Override
					public void onLoaderReset(
							Loader<List<MemoryMomentModel>> loader) {
					}
				});
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The curl view gets the pause and resume calls from this fragment's lifecycle.
		mCurlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mCurlView.onResume();
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	public class SizeChangedObserver implements CurlView.SizeChangedObserver {
		public void onSizeChanged(int w, int h) {
			// A wider-than-tall view shows two pages: 1280x720 gives two, while 720x1280 or a
			// square 800x800 gives one.
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
			}
		}
	}
}
