/*
 * Supplies the data and actions behind the sent-notice screen. It looks up notices and reply
 * statuses in local database tables, decodes thumbnails, reads video length, opens the image
 * viewer or video player, and can play a voice file on a MediaPlayer. Every lookup creates a new
 * database helper. Playback end and errors are reported back through the SendDetailsView held in
 * iview.
 */
package com.android.wellchat.ui.noticeUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.android.lzdevstructrue.utillog.LZL;
import com.android.wellchat.ui.activity.ChatVitamioVideoView;
import com.android.wellchat.ui.activity.ImageCompressionActivity;
import com.obtelor.android.project.readKids.db.NoticeMsgDB;
import com.obtelor.android.project.readKids.db.NoticeMsgStatusDB;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.io.File;

public class SendDetailsPresenter extends IBasePresenter {
    private SendDetailsView iview;
    public SendDetailsPresenter(IBaseView iBV,Context cxt) {
        super(iBV,cxt);
        // The view passed in must implement SendDetailsView, or this cast throws.
        iview = (SendDetailsView) iBV;
    }

    public NoticeModel findNotice(String noticeID,String sendOrRCV){
        NoticeMsgDB noticeDB = new NoticeMsgDB(cxt,null);
        return noticeDB.queryByID(noticeID,sendOrRCV);
    }


    public int ynsStatistics(String noticeID, String yns){
        NoticeMsgStatusDB noticeMsgStatusDB = new NoticeMsgStatusDB(cxt,null);
        // Returns whatever integer the status table gives for this notice, the "replyYNE" key and
        // the given value.
        int status_yes = noticeMsgStatusDB.queryByID(noticeID,"replyYNE",yns);
        return status_yes;
    }

    public Bitmap getThumbBM(String thumbPath){
        File file = new File(thumbPath);
        // Returns null both when the file is missing, which is logged, and when it cannot be
        // decoded, which is not.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
            if (bitmap != null) {
                return bitmap;
            }
        } else {
            LZL.e("%s is not exists", thumbPath);
        }
        return null;
    }
    @SuppressLint("NewApi")
    public String getVedioLength(String vedioPath){
        String videoLengthMinute="";
        File file = new File(vedioPath);
        if (file.exists()) {
            MediaMetadataRetriever mmr  =   new  MediaMetadataRetriever();
            mmr.setDataSource(vedioPath);
            String  duration  =  mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds and is cut to whole seconds. For example,
            // "65400" becomes 65, shown as 65".
            int videoLengthSecond = duration == null ? 0 : Integer.parseInt(duration)/1000;
            // Videos under one second, videos without duration metadata and missing files all give
            // an empty string.
            if(videoLengthSecond>0) {
                videoLengthMinute = videoLengthSecond+"\"";
            }
        }
        return videoLengthMinute;
    }

    public void handlerClick(NoticeModel notice,String hideOrNotSaveButton){
        if ("MSG_MIME_IMAGE".equals(notice.getMimeType())) {
            Intent imageIntent = new Intent(cxt, ImageCompressionActivity.class);
            imageIntent.putExtra("PATH", notice.getResPath());
            imageIntent.putExtra("SHOW_OR_HIDE_SAVE_BUTTON", hideOrNotSaveButton);
            cxt.startActivity(imageIntent);
        } else if ("MSG_MIME_VEDEO".equals(notice.getMimeType()) || "MSG_MIME_VIDEO".equals(notice.getMimeType())) {
            String loadUrl;
            // A missing local file falls back to its bare name. For example, a missing
            // "/x/y/clip.mp4" gives loadUrl "clip.mp4" and the save path "<notice root>/clip.mp4".
            if (!FileUtils.isFileExists(notice.getResPath())) {
                loadUrl = new File(notice.getResPath()).getName();
            } else {
                loadUrl = notice.getResPath();
            }
            File saveFile = new File(AppFileDirManager.getInstance().getNoticeFileRootDir().getAbsolutePath(), loadUrl);
            String downloadFilePath = saveFile.getAbsolutePath();
            Intent videoIntent = ChatVitamioVideoView.createIntent(cxt, loadUrl, downloadFilePath);
            cxt.startActivity(videoIntent);
        }
    }
    public boolean voicePlay(MediaPlayer mediaPlayer,NoticeModel notice){
        boolean bln = true;
        try {
            // A player that is already playing is left alone, and the view is told at once with
            // false.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.setDataSource(notice.getResPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iview.voicePlayCallBack(false);
                    }
                });
                // Returning false from onError makes MediaPlayer also call the completion
                // listener, so the view can get the callback twice.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        iview.voicePlayCallBack(false);
                        return false;
                    }
                });
            } else {
                iview.voicePlayCallBack(false);
            }
        } catch (Exception e) {
            // Returns false only when setting the source, preparing or starting throws.
            bln = false;
            LZL.e(e, "%s play voice error!!!", notice.getResPath());
        }
        return bln;
    }

}
