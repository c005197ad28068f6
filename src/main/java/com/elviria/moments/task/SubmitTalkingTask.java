/*
 * Builds a new post with images in four fixed steps on the background thread. It copies each
 * chosen image into the app's photo folder and makes a compressed ".png"-suffixed copy plus an
 * in-place thumbnail of each. It then uploads the files and finally assembles a Talking object
 * describing the post. Each step reads the paths the previous one rewrote in imageFiles, so the
 * order in run cannot change. withImageFiles and withIndividualInfo must be called first: an empty
 * image list fails when the JSON is assembled.
 */
package com.elviria.moments.task;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lzdevstructrue.flieManager.AppFileManager;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.FileBodyModel;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.elviria.moments.FriendsMomentsSDK;
import com.elviria.moments.data.ImageListModel;
import com.elviria.moments.data.UploadFileResult;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.models.ModelFinalData;
import com.elviria.moments.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public abstract class SubmitTalkingTask extends SafeAsyncTask<Object, Object, Talking> {

	/**
	 * Holds the caller's list itself; copyfile replaces its entries with the copied paths, so the
	 * caller sees the new paths afterwards.
	 */
	private ArrayList<String> imageFiles;
	private ArrayList<String> thumbFiles;
	private String content;
	private IndividualInfo individualInfo;
	private Talking talking;
	
	
	/**
	 * Content defaults to an empty string, so withContent is optional.
	 */
	public SubmitTalkingTask(){
		this.content = "";
	}
	
	@Override
	protected Talking run(Object... params) {
		// copyfile must run first because compression and upload work on the copied paths, not the
		// user's originals.
		copyfile();
		compressImages();
		uploadFiles();
		packageJson();
		return talking;
	} 
	
	/**
	 * copy 图片  文件到自己的播空间
	 */
	private void copyfile(){
		int filesCount = imageFiles.size();
		for (int i = 0; i < filesCount; i++) {
			// Each copy gets a fresh name from CommonUtil.createFileName, built from the
			// configured user id, inside the "photo" folder.
			String newFilePath = AppFileManager.getInstance().createFile("photo", CommonUtil.createFileName(FriendsMomentsSDK.getInstance().getDataConfiguration().getJid())).getAbsolutePath();
			File mediaFileSrc = new File(imageFiles.get(i));
			File destFile = new File(newFilePath);
			CommonUtil.copyFile(mediaFileSrc, destFile);
			imageFiles.set(i, newFilePath);
		}
	}
	
	/**
	 * 生成 压缩图片
	 */
	private void compressImages(){
		int filesCount = imageFiles.size();
		thumbFiles = new ArrayList<String>(9);
		for (int i = 0; i < filesCount; i++) {
			// The compressed copy sits beside its source with ".png" appended; uploadFiles and
			// packageJson rebuild this same name rather than reading thumbFiles.
			String filePath = imageFiles.get(i)+ ".png";
			thumbFiles.add(filePath);
			
			// run is called directly, so each compression finishes on this thread before the next
			// step starts, and the empty callbacks are never needed.
			new HandleImageTask() {
				@Override
				public void onSuccess(Object result) {}
				
				@Override
				public void onFailure(Exception e) {}
			}.withFilePath(imageFiles.get(i)).withThumbPath(filePath).run();
			new HandleThumbImageTask() {
				
				@Override
				public void onSuccess(Object result) {}
				
				@Override
				public void onFailure(Exception e) {}
			}.withFilePath(imageFiles.get(i)).withThumbPath(imageFiles.get(i)).run();
		}
	}
	
	/**
	 * Uploads each image synchronously, one request per file, to the configured upload URL.
	 */
	private void uploadFiles(){
		String serverURL = FriendsMomentsSDK.getInstance().getDataConfiguration().getUploadUrl();
		int filesCount = imageFiles.size();
		for (int i = 0; i < filesCount; i++) {
			HashMap<String, Object> fileMap = new HashMap<String, Object>();
			String mediaFilePath = imageFiles.get(i);
			String prevFilePaht = imageFiles.get(i)+ ".png";
			LZL.d("prevFile--》" + prevFilePaht);
			LZL.d("mediaFile--》" + mediaFilePath);
			File mediaFile = new File(mediaFilePath);
			File prevFile = new File(prevFilePaht);
			// The map keys "prevFile" and "mediaFile" name the multipart parts sent for each
			// image.
			fileMap.put("prevFile", new FileBodyModel(prevFile, "image/*", prevFile.getName()));
			fileMap.put("mediaFile", new FileBodyModel(prevFile, "image/*", mediaFile.getName()));
			HttpUtils.getInstance().syncUploadFile(serverURL, fileMap, null,new HttpProgressCallBack(){

				@Override
				public void onLoading(int total) {}

				@Override
				public void onComplete(Exception exception, String responseStr) {
					LZL.i("strResponse:" + responseStr);
					// A response is accepted only when there is no exception, the body is
					// non-empty and its result field equals "OK" ignoring case. Anything else
					// throws a RuntimeException out of the callback.
					if(null == exception && !TextUtils.isEmpty(responseStr)){
						UploadFileResult result = new UploadFileResult();
						Gson gson = new Gson();
						result = gson.fromJson(responseStr, UploadFileResult.class);
						if ("OK".equalsIgnoreCase(result.getResult())) {
							LZL.i("上传成功");
						}else{
							throw new RuntimeException(exception);
						}
					}else{
						throw new RuntimeException(responseStr);
					}
				}
			});
		}
	}
	
	
	/**
	 * 生成 待发送的json
	 */
	private void packageJson(){
		// 封装 Talking
		String filename = imageFiles.get(0).substring(imageFiles.get(0).lastIndexOf("/") + 1, imageFiles.get(0).length());
		// The post's main URL comes from the first image's file name, the part after the last '/'.
		// For example, ".../photo/a1" gives "a1", and the compressed URL is that URL plus ".png".
		String url = CommonUtil.getDownloadURLFromFile(filename);
		String compressimgurl = url + ".png";
		talking = new Talking(null, individualInfo.getNickName(),  individualInfo.getUserId(), individualInfo.getAvatarUrl(), content, url, ModelFinalData.getSimpleDateFormat().format(new Date()), String.valueOf(UUID.randomUUID().hashCode()), Talking.talkSendBySelfOrOther, 0, individualInfo.getUserId());
		
		// 封装 CompressImgModel
		CompressImgModel compressImgModel = new CompressImgModel();
		// With one image, the compressed-image URL points straight at that image's ".png" copy.
		if (imageFiles.size() == 1) {
			talking.setCompressimgurl(compressimgurl);

			compressImgModel.compressimgheight = HandleThumbImageTask.DEFAULT_IMG_HEIGHT;
			compressImgModel.compressimgwidth = HandleThumbImageTask.DEFAULT_IMG_WIDTH;
			compressImgModel.compressimgurl = compressimgurl;
			compressImgModel.imgfilename = url;
		} else {
			ImageListModel imagaListModel = new ImageListModel();
			ArrayList<CompressImgModel> compressImgModels = new ArrayList<CompressImgModel>(9);
			//获取文件名称
			int filesCount = imageFiles.size();
			// With several images, each file name and its ".png" name become a CompressImgModel
			// that carries the thumbnail size.
			for (int i = 0; i < filesCount; i++) {
				String filename2 = imageFiles.get(i).substring(imageFiles.get(i).lastIndexOf("/") + 1, imageFiles.get(i).length());
				CompressImgModel compressImgModel2 = new CompressImgModel();
				compressImgModel2.compressimgheight = HandleThumbImageTask.DEFAULT_IMG_HEIGHT;
				compressImgModel2.compressimgwidth = HandleThumbImageTask.DEFAULT_IMG_WIDTH;
				compressImgModel2.imgfilename = filename2;
				compressImgModel2.compressimgurl = filename2 + ".png";
				compressImgModels.add(compressImgModel2);
			}
			
			imagaListModel.setTalkPhotos(compressImgModels);
			String description = new Gson().toJson(imagaListModel);
			// The image list is serialized to JSON and Base64-encoded. That string becomes both
			// the post's compressed-image URL and the model's description.
			String base = new String(Base64.encode(description.getBytes(), Base64.DEFAULT));
			talking.setCompressimgurl(base);

			compressImgModel.compressimgheight = HandleThumbImageTask.DEFAULT_IMG_HEIGHT;
			compressImgModel.compressimgwidth = HandleThumbImageTask.DEFAULT_IMG_WIDTH;
			compressImgModel.compressimgurl = compressimgurl;
			compressImgModel.description = base;
			compressImgModel.imgfilename = url;
		}
		talking.setImages(compressImgModel);
	}
	
	
	/**
	 * The chained setters return this, so a task can be configured and started in one expression.
	 */
	public SubmitTalkingTask withIndividualInfo(IndividualInfo individualInfo){
		this.individualInfo = individualInfo;
		return this;
	}
	public SubmitTalkingTask withContent(String content){
		this.content = content;
		return this;
	}
	public SubmitTalkingTask withImageFiles(ArrayList<String> imageFiles){
		this.imageFiles = imageFiles;
		return this;
	}
}
