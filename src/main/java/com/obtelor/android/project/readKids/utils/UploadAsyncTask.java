/*
 * Uploads a voice, image or video message file, plus a thumbnail for images and video, to the
 * upload URL held in SharePreferenceParamsManager. onPreExecute registers the task in
 * UploadManager under remotefileName and onPostExecute removes it, so the manager tracks uploads
 * while they run. doInBackground picks an upload method by mime. Each method fills the shared
 * uploadFiles array and then calls upload, which builds the request parameters and sends them
 * synchronously. Cancelling sets the cancel flag on the HttpControl that was also handed to that
 * request.
 */
package com.obtelor.android.project.readKids.utils;

import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.UserTask;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadAsyncTask extends UserTask<Object,Integer, Boolean>{
	
	private String mime ;
	private String thumbnailPath ;
	private String localFilePath;
	private String remotefileName;
	
	private HttpControl httpControl ;
	private HttpProgressCallBack httpProgressCallBack ;
	
	/**
	 * Optional extra form fields, such as location data, merged into the request last.
	 */
	private Map<String,Object> params;
	
	/**
	 * Slot 0 holds the thumbnail for image and video, or the audio file for voice. Slot 1 holds
	 * the main file, or null for voice. upload checks slot 1 to decide whether one file or two are
	 * sent.
	 */
	private FileBodyModel[] uploadFiles = new FileBodyModel [2] ;
	
	/**
	 * 
	 * @param mime 文件类型
	 * @param thumbnailPath 缩略图地址
	 * @param localFilePath 要传送的文件地址
	 * @param remotefileName 远程服务器保存文件的名字，形式为filekey，缩略图为filekey.ext
	 */

	public UploadAsyncTask(String mime,String thumbnailPath,String localFilePath,String remotefileName,HttpControl httpControl,HttpProgressCallBack httpProgressCallBack) {
		this.thumbnailPath = thumbnailPath;
		this.localFilePath = localFilePath;
		this.remotefileName = remotefileName;
		this.mime = mime;
		this.httpControl = httpControl;
		this.httpProgressCallBack = httpProgressCallBack;
	}
	
	public UploadAsyncTask(String mime,String thumbnailPath,String localFilePath,String remotefileName,HttpControl httpControl,HttpProgressCallBack httpProgressCallBack,
			Map<String,Object> params) {
		this(mime, thumbnailPath, localFilePath, remotefileName, httpControl, httpProgressCallBack);
		this.params = params;
	}


	@Override
	public void onPreExecute() {
		LZL.i("开始上传:"+hashCode());
		UploadManager.getInstance().add(remotefileName, this);
	}


	@Override
	public void onPostExecute(Boolean result) {
		LZL.i("结束上传:"+hashCode());
		UploadManager.getInstance().remove(this);
	}


	@Override
	public Boolean doInBackground(Object... values) {
			
			// mime must be non-null. An unmatched value uploads nothing, and true is returned in
			// every case, because the transfer result is not read here. Progress and completion go
			// to the httpProgressCallBack given to the HTTP call.
			if(mime.equals("MSG_MIME_VOICE")){
				uploadVoice();
			}else if(mime.equals("MSG_MIME_IMAGE")){
				uploadImage();
			}else if(mime.equals("MSG_MIME_VIDEO")){
				uploadVideo();
			}
		
		return true;
	}
	
	private void uploadImage(){

		// The thumbnail is sent as remotefileName plus .png alongside the full image named
		// remotefileName, so key abc gives abc.png and abc.
		uploadFiles[0] = new FileBodyModel(new File(thumbnailPath), "image/*",remotefileName+".png");
		uploadFiles[1] = new FileBodyModel(new File(localFilePath), "image/*",remotefileName);
		
		LZL.i("thumbnailFile remoteFileName "+uploadFiles[0].getRemoteFileName());
		LZL.i("thumbnailPath filepath "+uploadFiles[0].getFile().getPath());
		LZL.i("uploadFile remoteFileName "+uploadFiles[1].getRemoteFileName());
		LZL.i("uploadFile filepath "+uploadFiles[1].getFile().getPath());
		
		upload();
	}
	
	private void uploadVoice(){
		uploadFiles[0] = new FileBodyModel(new File(localFilePath), "audio/*",remotefileName);
		// Cleared so that a file left in slot 1 by an earlier call is not sent as the media file.
		uploadFiles[1] = null;
		LZL.i("uploadFile remoteFileName "+uploadFiles[0].getRemoteFileName());
		LZL.i("uploadFile filepath "+uploadFiles[0].getFile().getPath());
		
		upload();
	}

	private void uploadVideo() {
		// Same layout as uploadImage: the thumbnail goes in slot 0 as remotefileName plus .png,
		// and the video goes in slot 1.
		uploadFiles[0] = new FileBodyModel(new File(thumbnailPath), "image/*",remotefileName+".png");
		uploadFiles[1] = new FileBodyModel(new File(localFilePath), "vedio/*",remotefileName);
		
		LZL.i("thumbnailFile remoteFileName "+uploadFiles[0].getRemoteFileName());
		LZL.i("thumbnailPath filepath "+uploadFiles[0].getFile().getPath());
		LZL.i("uploadFile remoteFileName "+uploadFiles[1].getRemoteFileName());
		LZL.i("uploadFile filepath "+uploadFiles[1].getFile().getPath());
		
		upload();
	}
	private void upload(){
		
		
		String uploadUrl = SharePreferenceParamsManager.getInstance().getFileUploadUrl();

		// This local map shadows the params field. With two files, the thumbnail goes under
		// prevFile and the main file under mediaFile; with one file, it goes under mediaFile.
		Map<String,Object> params = new HashMap<>();
		if(uploadFiles[1]!=null){
			params.put("prevFile", uploadFiles[0]);
			params.put("mediaFile", uploadFiles[1]);
		}else {
			params.put("mediaFile", uploadFiles[0]);
		}
		
		// Extra fields are added after the file entries, so a caller key named prevFile or
		// mediaFile would replace that file entry.
		if(this.params!=null){
			LZL.i("上传了地理位置参数！");
			params.putAll(this.params);
		}
		HttpUtils.getInstance().syncUploadFile(uploadUrl,params, httpControl, httpProgressCallBack);

	}

	@Override
	public void onCancelled() {
		// Only the HttpControl flag is set here. With no HttpControl supplied, this override does
		// nothing.
		if(httpControl!=null){
			LZL.i("取消上传:"+hashCode());
			httpControl.setCancel(true);
		}
	}
	
}
