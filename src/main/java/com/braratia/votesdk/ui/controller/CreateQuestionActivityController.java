/*
 * Backs the questionnaire creation screen. It submits a question (title, images, recording,
 * choices, receivers and URLs) through a background task and reports start, progress and outcome
 * to the activity. It also keeps picked images, the recording and texts in step across camera
 * returns and state restores. takePhoto stores the target path in the static TempFilePath and
 * handleTakenPhoto reads it afterwards, so they must be called in that order. The path lists
 * passed in are edited in place and kept matching the MultiChoiceImageListView.
 */
package com.braratia.votesdk.ui.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.bean.ImageBean;
import com.braratia.votesdk.service.task.SubmitClientQuestionTask;
import com.braratia.votesdk.ui.activity.CreateQuestionActivity;
import com.braratia.votesdk.ui.widget.MultiChoiceImageListView;
import com.braratia.votesdk.ui.widget.RecodeVoiceButton;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.braratia.votesdk.utils.FileUtils;
import com.braratia.votesdk.utils.ZHGUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CreateQuestionActivityController extends BaseController<CreateQuestionActivity> {
	
	private SubmitClientQuestionTask submitClientVoteTask;
	
	public CreateQuestionActivityController(CreateQuestionActivity context) {
		super(context);
	}
	
	public void SubmitClientQuestionTask(String title,String deadline,boolean doublecheck,List<String> imageFiles,
			String recFile,List<String> choiceItems,List<String>receivers,boolean status,String sendQuUrl,String uploadFlUrl,String version,String questionnaireid) {
		// While a submit is running, a repeat call returns without doing anything and its
		// arguments are lost.
		if(SafeAsyncTask.isRunning(submitClientVoteTask)){
			return;
		}
		submitClientVoteTask = new SubmitClientQuestionTask() {
			@Override
			public void onSuccess(Boolean result) {
				if(result){
					mContext.onVoteUploadSuccess();
				}else{
					mContext.onVoteUploadFailed();
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();
				mContext.onVoteUploadFailed();
			}
			
			
			@Override
			public void onProgressUpdate(Integer... values) {
				// Only the first progress value is forwarded to the activity.
				mContext.onVoteUploading(values[0]);
			}
		};
		submitClientVoteTask
		.withDeadline(deadline)
		.withDoublecheck(doublecheck)
		.withStatus(status)
		.withImageFiles(imageFiles)
		.withItemname(choiceItems)
		.withRecFile(recFile)
		.withTitle(title)
		.withReceivers(receivers)
		.withUrls(sendQuUrl, uploadFlUrl, version, questionnaireid)
		.execute();
		
		// Reached only when a new task was launched, because the early return above skips it.
		mContext.onVoteUploadStarting();
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		SafeAsyncTask.cancelTask(submitClientVoteTask, true);
	}

	public void takePhoto(int requestCode){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
		String time = simpleDateFormat.format(new Date());
	     // The file name joins a formatted time with a random UUID, so two shots in the same
	     // instant still get distinct paths.
	     TempFilePath = AppFileDirManager.getInstance().getVoteFileRootDir()+ File.separator+ time+"_"
	    		 +UUID.randomUUID().toString() + ".jpg";
	     mContext.startActivityForResult(getTakePhotoIntent(new File(TempFilePath)), requestCode);
	}
	
	private Intent getTakePhotoIntent(File file) {
		// The parent folder is created first so the camera app has a place to write the file named
		// in EXTRA_OUTPUT.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
	
	/**
	 * Static, so the path outlives the controller instance and is shared by all instances until
	 * the next takePhoto overwrites it.
	 */
	public static String TempFilePath;
		
	public void handleTakenPhoto(MultiChoiceImageListView lv_chooseimage,List<String> takenImagePathList){
		// The contains check stops the same shot from being added twice if the result is handled
		// again.
		if(!takenImagePathList.contains(TempFilePath)){
			takenImagePathList.add(TempFilePath);
			final ImageBean imagebean = new ImageBean();
			imagebean.setFilepath(TempFilePath);
			lv_chooseimage.addImageBeanList(new ArrayList<ImageBean>(1){
				private static final long serialVersionUID = -131574486481454600L;


				{
					add(imagebean);
				}
			});
		}
	}
	public void handleLocalPhotos(MultiChoiceImageListView lv_chooseimage,List<String> localImagePathList,List<String> choosedPathList){
		List<ImageBean> wantAddList = new ArrayList<ImageBean>(9);
		// Drops each path that is no longer chosen from both the list and the view. The i--
		// re-reads the slot the next entry slid into. E.g. with local [a,b,c] and chosen [a,c,d],
		// b is removed at i=1, i goes back to 1, and c is checked next.
		for (int i = 0; i < localImagePathList.size(); i++) {
			String path = localImagePathList.get(i);
			if(!choosedPathList.contains(path)){
				 localImagePathList.remove(path);
				 lv_chooseimage.removeImageBean(path);
				 i--;
			}
		}
		// Then appends paths that are newly chosen: in the example only d is added and becomes a
		// new ImageBean. All new beans reach the view in one call.
		for (int i = 0,size = choosedPathList.size(); i < size; i++) {
			String path = choosedPathList.get(i);
			if(!localImagePathList.contains(path)){
				localImagePathList.add(path);
				final ImageBean imageBean = new ImageBean();
				imageBean.setFilepath(path);
				wantAddList.add(imageBean);
			}
		}
		
		lv_chooseimage.addImageBeanList(wantAddList);
		lv_chooseimage.notifyDataSetChanged();
		
	}
	
	/**
	 * 恢复选择的相机和相册
	 * @param takenImagePathList
	 * @param localImagePathList
	 * @param lv_chooseimage 
	 */
	public void restoreChoosedImagesData(ArrayList<String> takenImagePathList,ArrayList<String> localImagePathList,MultiChoiceImageListView lv_chooseimage){
		List<ImageBean> imageBeanList = new ArrayList<ImageBean>(9);
		for (int i = 0; i < takenImagePathList.size(); i++) {
			ImageBean imageBean = new ImageBean();
			imageBean.setFilepath(takenImagePathList.get(i));
			imageBeanList.add(imageBean);
		}
		// Camera shots come first and album images follow, added to the view in one batch.
		for (int i = 0; i < localImagePathList.size(); i++) {
			ImageBean imageBean = new ImageBean();
			imageBean.setFilepath(localImagePathList.get(i));
			imageBeanList.add(imageBean);
		}
		lv_chooseimage.addImageBeanList(imageBeanList);
	}
	
	public void restoerRecFilepath(String REC_filepath,RecodeVoiceButton btn_recodevoice,ImageView iv_del_voice){
		if(!TextUtils.isEmpty(REC_filepath)){
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.vote_play);
			btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			// recTime feeds the label as seconds and is multiplied by 1000 for restoreData, e.g. 5
			// becomes 5000.
			int recTime =FileUtils.getFileDuration(mContext, REC_filepath);
			btn_recodevoice.setText(ZHGUtils.secondsToMinute(recTime));
			iv_del_voice.setVisibility(View.VISIBLE);
			btn_recodevoice.restoreData(REC_filepath,recTime * 1000);
		}
	}
	
	public void restoreVoteContent(String content,EditText et_votetext){
		if(!TextUtils.isEmpty(content)){
			et_votetext.setText(content);
			// Puts the cursor after the restored text.
			et_votetext.setSelection(content.length());
		}
	}
	
	public ArrayList<String> getChoiceItemList(ArrayList<EditText> choiceViewsList){
		ArrayList<String> choiceItemList = new ArrayList<String>();
		for (int i = 0,size = choiceViewsList.size(); i < size; i++) {
			// Empty fields are kept, so the result has one entry per EditText, in the same order.
			String content = choiceViewsList.get(i).getText().toString();
			choiceItemList.add(content);
		}
		return choiceItemList;
	}
	
	public void restoreChoiceItemList(ArrayList<String> choiceItemsList){
		for (int i = 0,size = choiceItemsList.size(); i < size; i++) {
			String content = choiceItemsList.get(i);
			LZL.i("恢复=content:"+content);
			mContext.addChoiceItem(content);
		}
	}	
	
	
}
