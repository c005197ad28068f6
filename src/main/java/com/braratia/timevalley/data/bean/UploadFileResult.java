package com.braratia.timevalley.data.bean;

/**
 * Reply of the media upload (prevFile/mediaFile): result is "OK" when the files were stored. The
 * same reply as the moments module's.
 */
public class UploadFileResult extends com.elviria.moments.data.UploadFileResult {
}
