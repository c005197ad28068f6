// The app's own addition to android-gif-drawable: a sticker drawable read from the assets. It plays
// the GIF through the library's native decoder; where that decoder cannot load (as under
// Robolectric), it shows the GIF's first frame through Android's own decoder instead.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawableNew extends DrawableWrapper {

	/**
	 * @param assets    the assets holding the sticker
	 * @param assetName the path of the GIF inside the assets, e.g. "stickers/x/1.gif"
	 * @throws IOException when the asset is missing or cannot be decoded at all
	 */
	public GifDrawableNew(AssetManager assets, String assetName) throws IOException {
		super(open(assets, assetName));
	}

	private static Drawable open(AssetManager assets, String assetName) throws IOException {
		try {
			return new GifDrawable(assets, assetName);
		} catch (LinkageError nativeDecoderMissing) {
			// The native library failed to load; fall back to the first frame.
			InputStream in = assets.open(assetName);
			try {
				Bitmap firstFrame = BitmapFactory.decodeStream(in);
				if (firstFrame == null) {
					throw new IOException("cannot decode " + assetName);
				}
				return new BitmapDrawable(Resources.getSystem(), firstFrame);
			} finally {
				in.close();
			}
		}
	}
}
