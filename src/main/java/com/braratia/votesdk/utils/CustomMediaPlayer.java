/*
 * Plays local voice files one at a time on a single MediaPlayer and reports start, per-second
 * progress and stop to a listener. The public play compares the caller's id with the id last
 * started to decide whether to stop the current clip, switch clips or start fresh. The private
 * play prepares and starts the player, then starts a timer that counts elapsed seconds. reset is
 * the shared stop path for the screen-off receiver, errors, completion and callers: it cancels the
 * timer, notifies the last listener and restores the audio mode captured at construction.
 */
package com.braratia.votesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.android.lzdevstructrue.utillog.LZL;
import com.braratia.votesdk.VoteSDK;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomMediaPlayer {
    private MediaPlayer mPlayer;
    /**
     * Id of the clip last started; -4 means none, and reset returns it to that value.
     */
    private long oldId = -4;
    private Timer mTimer;
    private VoicePlayerListener oldListener;
    /**
     * Whole seconds elapsed in the current clip, written by the timer thread and read by
     * getCurrentDuration.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private AudioManager audioManager;
    /**
     * Audio mode at construction, restored by reset after play has forced MODE_NORMAL.
     */
    private int system_mode;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reset();
            }
        }
    };

    public CustomMediaPlayer() {
        super();
        mPlayer = new MediaPlayer();
        audioManager = (AudioManager) VoteSDK.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        system_mode = audioManager.getMode();

        try {
            // Screen-off broadcasts stop playback; a registration failure is only logged.
            VoteSDK.getInstance().getContext().registerReceiver(broadcastReceiver, new IntentFilter(
                    Intent.ACTION_SCREEN_OFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放文件
     *
     * @param filePath 文件路径
     * @param newId    文件id
     * @param listener 监听器
     */
    public void play(String filePath, long newId, final VoicePlayerListener listener) {
        LZL.i("newId:" + newId);
        LZL.i("oldId:" + oldId);
        File file = new File(filePath);
        // A missing file does nothing and fires no callback.
        if (file.exists()) {
            try {
                // Tapping the clip that is playing stops it; reset also notifies the stored
                // listener before this listener gets onStop.
                if (mPlayer.isPlaying() && oldId == newId) {
                    LZL.i("正在播放，是同一条，暂停");
                    reset();
                    if (listener != null) {
                        listener.onStop();
                    }
                } else if (mPlayer.isPlaying() && oldId != newId) {
                    LZL.i("正在播放，停止上一条，播放下一条");
                    if (oldListener != null) {
                        oldListener.onStop();
                    }
                    // The previous clip is paused here, then reset inside the private play before
                    // the new source is set.
                    mPlayer.pause();
                    play(filePath, listener);
                    if (listener != null) {
                        listener.onStart();
                    }
                    oldId = newId;
                    oldListener = listener;
                } else {
                    LZL.i("没有正在播放，直接播放");
                    play(filePath, listener);
                    if (listener != null) {
                        listener.onStart();
                    }
                    oldId = newId;
                    oldListener = listener;
                }
            } catch (Exception e) {
                // Any failure while setting up or starting playback falls back to reset.
                e.printStackTrace();
                reset();
            }
        }

    }

    private void play(String filePath, final VoicePlayerListener listener)
            throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // reset returns the player to idle, so setDataSource is legal on a player that has already
        // played. prepare is synchronous and blocks the caller until the file is ready.
        mPlayer.reset();
        mPlayer.setDataSource(filePath);
        mPlayer.prepare();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reset();
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        atomicInteger.set(0);
        mPlayer.start();
        startTimer(listener);

    }

    private void startTimer(final VoicePlayerListener listener) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Ticks begin 1 s after start and repeat every second; 2.5 s after start the listener gets
        // 2. No timer runs for a null listener, so the counter then stays 0.
        final long startTime = System.currentTimeMillis();
        if (listener != null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int currentTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    atomicInteger.set(currentTime);
                    listener.onPlaying(currentTime);
                }
            }, 1000, 1000);
        }

    }

    public void destory() {
        LZL.i("ChatMediaplayer destory");
        // Call this last: the player is released, the receiver unregistered and the counter
        // dropped.
        reset();
        if (mPlayer != null) {
            mPlayer.release();
        }
        oldListener = null;
        try {
            VoteSDK.getInstance().getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        atomicInteger = null;
    }

    public void reset() {
        LZL.i("ChatMediaplayer reset");
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mPlayer != null) {
            try {
                mPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldListener != null) {
            oldListener.onStop();
        }
        oldId = -4;
        if (audioManager != null) {
            audioManager.setMode(system_mode);
            audioManager.setSpeakerphoneOn(false);
        }
        atomicInteger.set(0);
    }

    /**
     * True from a clip's start until reset, whichever way reset is reached.
     */
    public boolean checkIsPlaying(long newId) {
        return (newId == oldId);
    }

    public interface VoicePlayerListener {
        void onStop();

        void onStart();

        void onPlaying(int second);
    }

    /**
     * Elapsed whole seconds for the current clip, or 0 for any other id.
     */
    public int getCurrentDuration(long newId) {
        if (checkIsPlaying(newId)) {
            return atomicInteger.get();
        } else {
            return 0;
        }
    }
}
