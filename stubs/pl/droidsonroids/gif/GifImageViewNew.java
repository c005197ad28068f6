// The app's own addition to android-gif-drawable: the image view that shows chat stickers.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

public class GifImageViewNew extends GifImageView {

	public GifImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
