/*
 * Shows a class's album photos as a page-curl book. The class id arrives in the Intent built by
 * createIntent and is kept across re-creation through the saved-instance Bundle. initView reads
 * the id, shows a loading dialog and starts ClassTimeAlbumPhotoLoader; the controller turns the
 * loaded photos into the CurlView's page provider. The CurlView receives the fragment's pause and
 * resume, and its page layout follows the view's aspect ratio.
 */
package com.braratia.timevalley.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.android.lzdevstructrue.ui.BaseEvent;
import com.braratia.timevalley.R;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.ui.activity.Class_CurlActivity;
import com.braratia.timevalley.ui.controller.Class_CurlFragmentController;
import com.braratia.timevalley.ui.fragment.listener.CurlFragmentListener;
import com.braratia.timevalley.ui.loader.ClassTimeAlbumPhotoLoader;
import com.braratia.timevalley.ui.widgets.TimeAlbumLoadingDialog;

import fi.harism.curl.CurlView;

import java.util.List;

public class Class_CurlFragment extends TimeValleySuperFragment implements CurlFragmentListener{
	
	private static final String CLASSID="classid";
	
	private CurlView mCurlView;
	private String classid;
	
	public class SizeChangedObserver implements CurlView.SizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h) {
			// A view wider than tall shows two pages side by side: a 1280x800 view gets
			// SHOW_TWO_PAGES, and an 800x1280 view gets SHOW_ONE_PAGE.
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
			}
		}
	}

	@Override
	protected Class_CurlFragmentController getController() {
		return (Class_CurlFragmentController) controller;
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
		if(getSupportActionBar()!=null){
			getSupportActionBar().hide();
		}
		// On first creation the id comes from the extra set by createIntent; after re-creation it
		// comes from the value written in onSaveInstanceState.
		if (savedInstanceState == null) {
			classid =getActivity().getIntent().getStringExtra(CLASSID);
		} else {
			classid = savedInstanceState.getString(CLASSID);
		}
		final TimeAlbumLoadingDialog albumLoadingDialog=new TimeAlbumLoadingDialog(getActivity());
		albumLoadingDialog.show();
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setAllowLastPageCurl(false);
		mCurlView.setAllowFirstPageCurl(false);
		
		//加载数据
		getActivity().getSupportLoaderManager().initLoader(ClassTimeAlbumPhotoLoader.ID, null, 
				new LoaderManager.LoaderCallbacks<List<MemoryMomentModel>>() {
					@Override
					public Loader<List<MemoryMomentModel>> onCreateLoader(int id, Bundle args) {
						return new ClassTimeAlbumPhotoLoader(context,classid);
					}
					@Override
					public void onLoadFinished(Loader<List<MemoryMomentModel>> loader, List<MemoryMomentModel> data) {
						// With no photos, no page provider is set and the view is not made
						// visible; otherwise the book opens at index 1.
						if(data.size()>0){
							mCurlView.setPageProvider(getController().createPageProvider(data));
							mCurlView.setCurrentIndex(1);
							mCurlView.setVisibility(View.VISIBLE);
						}
						// The dialog is dismissed 1500 ms after loading finishes, whether or not
						// any photos were found.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								albumLoadingDialog.dismiss();
							}
						}, 1500);
					}
					@Override
					public void onLoaderReset(Loader<List<MemoryMomentModel>> loader) {
					}
				});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CLASSID, classid);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// CurlView needs the fragment's pause and resume forwarded to it, here and in onResume.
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
	
	public static Intent createIntent(Context context, String classid) {
        Intent intent = new Intent(context, Class_CurlActivity.class);
        intent.putExtra(CLASSID, classid);
        return intent;
    }

}
