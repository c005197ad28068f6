package com.elviria.moments.data;

/**
 * Reply of the upload server, parsed by Gson; "OK" in result means the file was stored.
 */
public class UploadFileResult extends com.obtelor.android.project.readKids.data.bean.UploadFileResult {
}
