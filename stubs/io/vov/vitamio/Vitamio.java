// Stand-in for the Vitamio player engine, which is not served: playback is handed to Android's own
// MediaPlayer and VideoView, which need no native libraries unpacked first.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	/**
	 * Vitamio unpacks its decoders here on first use. Android's own player needs nothing unpacked,
	 * so it is always ready.
	 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
