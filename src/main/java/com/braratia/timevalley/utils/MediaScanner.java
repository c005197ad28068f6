package com.braratia.timevalley.utils;

import android.content.Context;

/**
 * Asks the media scanner to scan one path, so new photos and videos show up in the media store.
 * The moments module's scanner does the work.
 */
public class MediaScanner extends com.elviria.moments.utils.MediaScanner {

    public MediaScanner(Context context) {
        super(context);
    }
}
