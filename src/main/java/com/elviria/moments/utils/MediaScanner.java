/*
 * Thin subclass whose scanning is all inherited; the constructor only passes the Context on.
 */
package com.elviria.moments.utils;

import android.content.Context;

/**
 * Asks the system media scanner to index a path, so the media store lists the images in it.
 */
public class MediaScanner extends com.obtelor.android.project.readKids.utils.MediaScanner {
	public MediaScanner(Context context) {
		super(context);
	}
}
