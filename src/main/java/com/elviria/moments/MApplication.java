package com.elviria.moments;

import com.android.lzdevstructrue.application.LZApplication;

/**
 * The module's name for the host application: getAppContext() is LZApplication's, which the
 * host's application sets when it starts.
 */
public class MApplication extends LZApplication {
}
