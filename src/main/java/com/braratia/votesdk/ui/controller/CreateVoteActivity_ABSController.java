/*
 * Drives the vote-creation screen. It runs one vote upload at a time in the background and passes
 * its start, progress and outcome back to the screen. It launches the camera with a generated
 * target file whose path is kept in the static TempFilePath, which handleTakenPhoto reads later,
 * so takePhoto must run before handleTakenPhoto. It keeps the image path lists and the image list
 * view in step. It also restores saved form state (images, voice recording, text and choice items)
 * into the views.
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
import com.braratia.votesdk.service.task.SubmitClientVoteTask;
import com.braratia.votesdk.ui.activity.CreateVoteActivity_ABS;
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

public class CreateVoteActivity_ABSController extends BaseController<CreateVoteActivity_ABS> {

    /**
     * The single upload task. It is checked to ignore a second submit while one is running, and
     * cancelled when the screen is destroyed.
     */
    private SubmitClientVoteTask submitClientVoteTask;
    /**
     * Path of the latest camera target file, written by takePhoto and read by handleTakenPhoto;
     * being static, it is shared by every instance of this controller.
     */
    public static String TempFilePath;

    public CreateVoteActivity_ABSController(CreateVoteActivity_ABS context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(submitClientVoteTask, true);
    }

    public void submitClientVote(String title, String deadline, boolean doublecheck,
                                 List<String> imageFiles, String recFile, List<String> choiceItems, List<String> receivers) {
        // A submit made while the previous upload is still running is dropped rather than queued,
        // so repeated taps start only one upload.
        if (!SafeAsyncTask.isRunning(submitClientVoteTask)) {
            submitClientVoteTask = new SubmitClientVoteTask(){
                @Override
                public void onSuccess(Boolean result) {
                    // A false result leads to the same failure callback as an exception thrown by
                    // the task.
                    if (result) {
                        mContext.onVoteUploadSuccess();
                    } else {
                        mContext.onVoteUploadFailed();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mContext.onVoteUploadFailed();
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    // Only the first progress value is forwarded to the screen.
                    mContext.onVoteUploading(values[0]);
                }
            };
            submitClientVoteTask.withDeadline(deadline)
                    .withDoublecheck(doublecheck)
                    .withImageFiles(imageFiles)
                    .withItemname(choiceItems)
                    .withRecFile(recFile)
                    .withTitle(title)
                    .withReceivers(receivers)
                    .execute();
            // The screen is told about the start only after the task has been launched, and only
            // when this call actually created a task.
            mContext.onVoteUploadStarting();
        }
    }

    public void takePhoto(final int requestCode) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        final String time = simpleDateFormat.format(new Date());
        // The name joins a timestamp and a random UUID, giving a path like "<vote
        // root>/<time>_<uuid>.jpg"; the UUID keeps names apart even when two shots share the same
        // timestamp.
        TempFilePath = AppFileDirManager.getInstance().getVoteFileRootDir() + File.separator + time + "_"
                + UUID.randomUUID().toString() + ".jpg";
        File file = new File(TempFilePath);
        mContext.startActivityForResult(getTakePhotoIntent(file), requestCode);
    }

    private Intent getTakePhotoIntent(File file) {
        // The vote root directory is created if it is missing, so the camera app has a folder to
        // write into; the result of mkdirs is not checked.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Passing EXTRA_OUTPUT makes the camera write the full image to TempFilePath instead of
        // returning a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    public void handleTakenPhoto(MultiChoiceImageListView lv_chooseimage, List<String> takenImagePathList) {
        // If the path is already listed (for example, the same result handled twice), nothing is
        // added, so the view never shows a duplicate.
        if (!takenImagePathList.contains(TempFilePath)) {
            takenImagePathList.add(TempFilePath);
            final ImageBean imagebean = new ImageBean();
            imagebean.setFilepath(TempFilePath);
            // Wraps the one bean in a single-element list through an anonymous subclass with an
            // instance initializer.
            lv_chooseimage.addImageBeanList(new ArrayList<ImageBean>(1){
                private static final long serialVersionUID = -131574486481454600L;

            {
                add(imagebean);
            }});
        }
    }

    public void handleLocalPhotos(MultiChoiceImageListView lv_chooseimage,
                                  List<String> localImagePathList,
                                  List<String> choosedPathList) {
        ArrayList<ImageBean> wantAddList = new ArrayList<ImageBean>(9);

        //step 1 删除localImagePathList和lv_chooseimage中不在choosedPathList里的
        for(int i=0;i<localImagePathList.size();i++) {
            String path = localImagePathList.get(i);
            // Removing an element shifts the later ones left, so i-- checks the same index again.
            // For example, with local [a,b,c] and chosen [c]: at i=0, a is removed; i returns to
            // 0, and b is removed; c is kept.
            if(!choosedPathList.contains(path)) {
                localImagePathList.remove(path);
                lv_chooseimage.removeImageBean(path);
                i--;
            }
        }

        //step 2: 添加choosedPathList中不重复的
        for (int i=0,size=choosedPathList.size();i<size;i++) {
            String path = choosedPathList.get(i);
            if (!localImagePathList.contains(path)) {
                localImagePathList.add(path);
                ImageBean imageBean = new ImageBean();
                imageBean.setFilepath(path);
                wantAddList.add(imageBean);
            }
        }
        lv_chooseimage.addImageBeanList(wantAddList);
        // Refreshes once, after both the removals and the additions.
        lv_chooseimage.notifyDataSetChanged();
    }

    public void restoreChoosedImagesData(ArrayList<String> takenImagePathList,
                                         ArrayList<String> localImagePathList,
                                         MultiChoiceImageListView lv_chooseimage) {
        ArrayList<ImageBean> imageBeanList = new ArrayList<ImageBean>(9);
        // Taken photos go in first, then local ones, so that is the order the restored list shows.
        for (int i=0,size=takenImagePathList.size();i<size;i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setFilepath(takenImagePathList.get(i));
            imageBeanList.add(imageBean);
        }
        for (int i=0,size=localImagePathList.size();i<size;i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setFilepath(localImagePathList.get(i));
            imageBeanList.add(imageBean);
        }
        lv_chooseimage.addImageBeanList(imageBeanList);
    }

    public void restoerRecFilepath(String REC_filepath,
                                   RecodeVoiceButton btn_recodevoice,
                                   ImageView iv_del_voice) {
        // A null or empty path leaves the record button untouched.
        if (!TextUtils.isEmpty(REC_filepath)) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.vote_play);
            btn_recodevoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // The duration is used as seconds for the label and multiplied by 1000 for
            // restoreData; for example, 7 gives the label for 7 seconds and passes 7000.
            int recTime = FileUtils.getFileDuration(mContext, REC_filepath);
            btn_recodevoice.setText(ZHGUtils.secondsToMinute(recTime));
            iv_del_voice.setVisibility(View.VISIBLE);
            btn_recodevoice.restoreData(REC_filepath, recTime*1000);
        }
    }

    public void restoreVoteContent(String content,EditText et_votetext) {
        if (!TextUtils.isEmpty(content)) {
            et_votetext.setText(content);
            // Places the cursor after the restored text.
            et_votetext.setSelection(content.length());
        }
    }



    /**
     * Builds one string per field, in field order, and keeps empty strings for blank fields, so
     * positions match the views.
     */
    public ArrayList<String> getChoiceItemList(ArrayList<EditText> choiceViewsList) {
        ArrayList<String> choiceItemList = new ArrayList<String>();
        for (int i=0,size=choiceViewsList.size();i<size;i++) {
            EditText editText = choiceViewsList.get(i);
            String content = editText.getText().toString();
            choiceItemList.add(content);
        }
        return choiceItemList;
    }

    public void restoreChoiceItemList(ArrayList<String> choiceItemsList) {
        for (int i=0,size=choiceItemsList.size();i<size;i++) {
            String content = choiceItemsList.get(i);
            LZL.i("恢复=content:" + content);
            // Each saved item adds a choice field again, in the original order.
            mContext.addChoiceItem(content);
        }
    }
}
