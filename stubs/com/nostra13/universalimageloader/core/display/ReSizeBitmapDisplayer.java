// The app's own addition beside Universal Image Loader's displayers: shows the bitmap and sizes the
// view to the bitmap, so chat pictures keep their own proportions.
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ReSizeBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		View view = imageAware.getWrappedView();
		if (view != null) {
			// wrap_content takes the bitmap's size; a fixed size would also become the target size
			// of the next picture loaded into the view when a list reuses its row.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && (params.width != ViewGroup.LayoutParams.WRAP_CONTENT
					|| params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(params);
			}
		}
		imageAware.setImageBitmap(bitmap);
	}
}
