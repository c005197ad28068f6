/*
 * Button that records a voice clip and plays it back, driven by a four-state machine where each
 * accepted click starts recording, stops it, plays the clip or stops playback. Recording writes an
 * AMR file to the vote directory and reports elapsed seconds through a per-second Timer. Stopping
 * releases the recorder and reports either success with the path and seconds or failure if the
 * clip is under 900 ms. reset tears down timer, player and recorder, and restoreData puts the
 * button straight into the recorded state for an existing file.
 */
package com.braratia.votesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.braratia.votesdk.utils.CustomMediaPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RecodeVoiceButton  extends Button{
    private RecodeVoiceListener mListener;
    private Timer mTimer;
    private Activity mContext;

    /**
     * States held in nowStatus; the click handler switches on them, and the player callbacks move
     * between Recoded and Playing.
     */
    private static final int Status_Initialized = 0;
    private static final int Status_Recodeing = 1;
    private static final int Status_Recoded = 2;
    private static final int Status_Playing = 3;

    private int nowStatus = Status_Initialized;
    private long startTime;
    /**
     * Recording length in milliseconds as measured by stop; restoreData sets it to whatever value
     * the caller passes.
     */
    private int duration;
    //录音相关
    private String tempFilePath;
    private MediaRecorder recorder;
    private CustomMediaPlayer customMediaPlayer;
    private long lastClickTime;


    public RecodeVoiceButton(Context context) {
        this(context,null);
    }


    public RecodeVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so the view must be created with an Activity context or
        // construction throws ClassCastException.
        mContext = (Activity) context;
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 800 ms of the last accepted click are dropped before any state
                // change.
                if(isFastDoubleClick())return;
                switch (nowStatus){
                    case Status_Initialized:
                        startRecode();
                        break;
                    case Status_Recodeing:
                        stop();
                        break;
                    case Status_Recoded:
                        play();
                        break;
                    case Status_Playing:
                        if(customMediaPlayer!=null){
                            customMediaPlayer.reset();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setListener(RecodeVoiceListener listener) {
        mListener = listener;
    }

    private void startRecode() {
        duration = 0;
        nowStatus=Status_Recodeing;
        if(mListener!=null){
            mListener.onRecodeStart();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        // The file name joins a formatted timestamp with a random UUID, so two recordings in the
        // same instant still get distinct paths.
        tempFilePath = AppFileDirManager.getInstance().getVoteFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".amr";
        if(mTimer!=null){
            mTimer.cancel();
        }
        try{
            recorder=new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(tempFilePath);
            recorder.prepare();
            mTimer=new Timer();
            startTime=System.currentTimeMillis();
            recorder.start();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(mListener!=null){
                        long nowTime=System.currentTimeMillis();
                        // Both operands are longs, so the division truncates before rounding:
                        // 2,700 ms elapsed reports 2.
                        int recTime = Math.round((nowTime-startTime)/1000);
                        // This runs on the Timer's own background thread, not the UI thread, so
                        // listeners must post UI work themselves.
                        mListener.onRecodeing(recTime);
                    }
                }
            },1000,1000);//每秒执行1次
        }catch (Exception e){
            e.printStackTrace();
            // On any setup failure the button returns to the initial state, and reset releases the
            // partly configured recorder.
            nowStatus=Status_Initialized;
            if(mListener!=null){
                mListener.onRecodeFailure();
            }
            reset();
            Toast.makeText(mContext.getApplicationContext(),R.string.record_fail,Toast.LENGTH_SHORT).show();
        }
    }

    private void stop() {
        // reset cancels the tick timer and releases the recorder before the duration is taken; it
        // also sets nowStatus to Initialized, which the branches below may overwrite.
        reset();
        long endTime=System.currentTimeMillis();
        duration=(int) (endTime-startTime);
        // Clips under 900 ms are rejected: 850 ms gives a toast and onRecodeFailure, while 1,400
        // ms succeeds and reports Math.round(1400/1000) = 1 second.
        if(duration<900){
            Toast.makeText(mContext,R.string.record_time_shortly,Toast.LENGTH_SHORT).show();
            nowStatus=Status_Initialized;
            if(mListener!=null){
                mListener.onRecodeFailure();
            }
        }else{
            if(mListener!=null){
                int recTime = Math.round(duration/1000);
                nowStatus=Status_Recoded;
                mListener.onRecodeSuccess(tempFilePath,recTime);
            }
        }
    }

    public int getDuration(){
        return duration;
    }

    /**
     * One player instance is reused; its callbacks set nowStatus to Playing on start and back to
     * Recoded on stop, so a later click plays again.
     */
    private void play() {
        if(customMediaPlayer==null){
            customMediaPlayer = new CustomMediaPlayer();
        }
        customMediaPlayer.play(tempFilePath, 1L, new CustomMediaPlayer.VoicePlayerListener() {
            @Override
            public void onStop() {
                nowStatus=Status_Recoded;
                if(mListener!=null){
                    mListener.onPlayStop();
                }
            }

            @Override
            public void onStart() {
                nowStatus=Status_Playing;
                if(mListener!=null){
                    mListener.onPlayStart();
                }
            }

            @Override
            public void onPlaying(int playTime) {
                if(mListener!=null){
                    mListener.onPlaying(playTime);
                }
            }
        });
    }

    /**
     * With isInit true the state returns to Initialized, so the next click starts a new recording
     * instead of replaying.
     */
    public void stopPlay(boolean isInit){
        if(customMediaPlayer!=null){
            customMediaPlayer.reset();
        }
        if(isInit){
            nowStatus=Status_Initialized;
        }
    }


    /**
     * Each step is null-guarded, so reset also works when nothing is recording or playing; errors
     * while releasing the recorder are printed and swallowed.
     */
    public void reset(){
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        stopPlay(true);
        if(recorder!=null){
            try {
                recorder.reset();
                recorder.release();
                recorder=null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private boolean isFastDoubleClick(){
        long time=System.currentTimeMillis();
        long timeD=time-lastClickTime;
        // Only a gap strictly between 0 and 800 ms counts as a double click; lastClickTime moves
        // only on accepted clicks, so with clicks at 1000, 1500 and 1900 ms the second is dropped
        // and the third accepted.
        if(0<timeD&&timeD<800){
            return true;
        }
        lastClickTime=time;
        return false;
    }

    public void restoreData(String filepath, int dur) {
        tempFilePath = filepath;
        duration=dur;
        nowStatus=Status_Recoded;
    }

    public interface RecodeVoiceListener{

        public void onPlaying(int recTime);

        public void onRecodeing(int recTime);
        public void onRecodeSuccess(String tempFilePath, int recTime);

        public void onPlayStop();

        public void onPlayStart();

        public void onRecodeStart();

        public void onRecodeFailure();
    }
}
