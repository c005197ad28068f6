/*
 * Coordinates playing voice recordings that may first need downloading, and routes every event to
 * the caller's listener keyed by the file path's hashCode. A caller sets its listener and then
 * calls start. start downloads the file through HttpUtils when it is missing and a URL is given;
 * otherwise it plays the file through a shared CustomMediaPlayer. The fields filepath, downloadUrl
 * and playRecodeListener describe the latest request. Download callbacks compare against them, so
 * a superseded download reports nothing and a finished download plays only if its listener is
 * still current.
 */
package com.braratia.votesdk.utils;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 录音播放下载进度处理类
 */
public class RecodePlayerManager {

    private CustomMediaPlayer customMediaPlayer;// 录音播放者

    private PlayRecodeListener playRecodeListener;// 录音监听
    /**
     * Listener that was current before the last setPlayRecodeListener; start uses it to tell that
     * listener its clip has ended.
     */
    private PlayRecodeListener oldRecodeListener;
    private String filepath;//文件的路径
    private String downloadUrl;//下载的路径
    private static RecodePlayerManager instance;
    /**
     * Maps a path hashCode to the listener of each download that has reported progress, so
     * isDownloading can answer by id.
     */
    private ConcurrentHashMap<Integer, PlayRecodeListener> downloadingMap = new ConcurrentHashMap<Integer, RecodePlayerManager.PlayRecodeListener>();

    public synchronized static RecodePlayerManager getInstance() {
        if (instance == null) {
            instance = new RecodePlayerManager();
        }
        return instance;
    }

    private RecodePlayerManager() {
    }

    /**
     * Only a non-null previous listener is remembered, so setting null leaves the earlier old
     * listener in place.
     */
    public void setPlayRecodeListener(PlayRecodeListener playRecodeListener) {
        if (this.playRecodeListener != null) {
            oldRecodeListener = this.playRecodeListener;
        }
        this.playRecodeListener = playRecodeListener;
    }

    // 开始播放录音
    public void start(String filepath, String downloadUrl) {
        // This notification runs before the empty-path and double-click checks, so it fires even
        // when the request is then ignored.
        if (oldRecodeListener != null && playRecodeListener != oldRecodeListener) {// 如果换了一个录音监听器，则把上一个置于停止播放状态
            if (this.filepath != null) {
                oldRecodeListener.onPlayFinish(this.filepath.hashCode());
            }
            oldRecodeListener = null;
        }
        if (TextUtils.isEmpty(filepath) || ZHGUtils.isFastDoubleClick()) {// 文件为空或者重复点击都不再进行处理
            return;
        }
        this.filepath = filepath;
        this.downloadUrl = downloadUrl;
        // With no URL and no file, startPlay still runs, but CustomMediaPlayer does nothing for a
        // missing file.
        if (!TextUtils.isEmpty(downloadUrl) && !FileUtils.isFileExists(filepath)) {//文件不存在时，进行下载并播放
            startDownload(downloadUrl, playRecodeListener);
        } else {//文件存在，直接播放
            startPlay();
        }
    }

    /**
     * 下载录音文件，下载完成后若监听器未变则播放
     */
    private void startDownload(final String url, final PlayRecodeListener playListener) {

        File file = new File(filepath);
        // Captured now so that onComplete removes the right map entry even if filepath changes
        // during the download.
        final int downloadId = filepath.hashCode();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        HttpUtils.getInstance().exeDownloadFile(url, file,
                new HttpControl(false), new HttpProgressCallBack() {
                    boolean download = false;
                    int lastProgress = 0;

                    @Override
                    public void onLoading(int progress) {
                        if (url.equals(downloadUrl)) {
                            // lastProgress is never updated, so this check passes for every
                            // progress other than 0. The first such value registers the download
                            // and fires onDownloadStart.
                            if (lastProgress != progress) {
                                if (!download) {
                                    downloadingMap.put(filepath.hashCode(), playListener);
                                    download = true;
                                    if (playListener != null) {
                                        playListener.onDownloadStart(filepath.hashCode());
                                    }
                                }
                                if (playListener != null) {
                                    playListener.onDownloadProgress(
                                            filepath.hashCode(), progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete(Exception e, String strResponse) {
                        // Removal runs for every finished download, current or superseded.
                        downloadingMap.remove(downloadId);
                        if (url.equals(downloadUrl)) {//确定当前地址仍然是最先需要播放的那一个，否则不必再进行回调
                            if (e == null) {// 下载完成，进行播放
                                if (playListener != null) {
                                    playListener.onDownloadFinish(filepath.hashCode());
                                }
                                // Plays only if no other listener was set during the download;
                                // onDownloadFinish fires either way.
                                if (playListener == playRecodeListener) {
                                    startPlay();
                                }
                            } else {// 下载失败，进行失败回调
                                if (playListener != null) {
                                    playListener.onFailure(filepath.hashCode(), e);
                                }
                            }
                        }
                    }


                });
    }

    // 开始播放录音
    private synchronized void startPlay() {
        // The callbacks read playRecodeListener and filepath when they fire, so events go to
        // whichever listener and id are current then, not those at start.
        getCustomMediaPlayer().play(filepath, filepath.hashCode(),
                new CustomMediaPlayer.VoicePlayerListener() {
                    // 播放停止
                    @Override
                    public void onStop() {
                        if (playRecodeListener != null) {
                            playRecodeListener.onPlayFinish(filepath.hashCode());
                        }
                    }

                    // 播放开始
                    @Override
                    public void onStart() {
                        if (playRecodeListener != null) {
                            playRecodeListener.onPlayStart(filepath.hashCode());
                        }
                    }

                    // 播放进度
                    @Override
                    public void onPlaying(int second) {
                        if (playRecodeListener != null) {
                            playRecodeListener.onPlayProgress(filepath.hashCode(), second);
                        }
                    }
                });
    }

    /**
     * reset makes the player call onStop, which reaches the current listener as onPlayFinish.
     */
    public void stop() {
        if (customMediaPlayer != null) {
            customMediaPlayer.reset();
        }
    }

    /**
     * The singleton itself survives; the next call that needs a player creates a new one.
     */
    public void destory() {
        if (customMediaPlayer != null) {
            customMediaPlayer.destory();
        }
        downloadingMap.clear();
        customMediaPlayer = null;
        playRecodeListener = null;
        oldRecodeListener = null;
        filepath = null;
        downloadUrl = null;
    }

    public synchronized CustomMediaPlayer getCustomMediaPlayer() {
        if (customMediaPlayer == null) {
            customMediaPlayer = new CustomMediaPlayer();
        }
        return customMediaPlayer;
    }


    /**
     * The int id widens to long and is compared with the id the player last started, which
     * startPlay sets to the path hashCode.
     */
    public boolean checkIsPlaying(int id) {
        return customMediaPlayer != null ? customMediaPlayer.checkIsPlaying(id) : false;
    }

    public boolean isDownloading(int id) {
        return downloadingMap.containsKey(id);
    }

    /**
     * Creates a player if none exists; a new player returns 0.
     */
    public int getCurrentDuration(int id) {
        return getCustomMediaPlayer().getCurrentDuration(id);
    }

    // 录音回调
    public interface PlayRecodeListener {
        void onPlayStart(int id);

        void onPlayProgress(int id, int second);

        void onPlayFinish(int id);

        void onDownloadStart(int id);

        void onDownloadProgress(int id, int progress);

        void onDownloadFinish(int id);

        void onFailure(int id, Exception e);
    }
}
