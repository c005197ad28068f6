/*
 * Speaks text by cutting it into chunks of up to 100 characters, downloading one audio file per
 * chunk from the translate_tts endpoint and playing the files in order with MediaPlayer. Downloads
 * run on a single-thread executor and put finished file paths on pathQueue. Each PalyTask waits
 * for one path and prepares the player, and the completion listener starts another task until
 * pendingChunks reaches zero. stopSpeak increments session and clears the queue, so downloads from
 * an earlier request are dropped. The caller hears SUCCESS after the last chunk, or ERROR on a
 * download or player error.
 */
package com.obtelor.android.project.readKids.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.obtelor.android.project.readKids.utils.AppFileDirManager;
import com.obtelor.android.project.readKids.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GoogleTextSpeaker implements TextSpeaker {

	public static final String LANGUAGE_CHINA = "cn";
	public static final String LANGUAGE_JAPANESE = "ja";
	public static final String LANGUAGE_ENGLISH = "en";
	
	/**
	 * Paths of finished downloads. PalyTask takes one path at a time, and the completion listener
	 * starts the next task while chunks remain unplayed.
	 */
	private final LinkedBlockingQueue<String> pathQueue = new LinkedBlockingQueue<String>();
	/**
	 * Shared by every download; its cancel flag is checked before a finished file is queued.
	 */
	private final HttpControl httpControl = new HttpControl(false);
	private MediaPlayer mediaPlayer;
	private String language = LANGUAGE_ENGLISH;
	private SynthesizerListener synthesizerListener;
	/**
	 * Task currently waiting for or preparing a chunk; cancelling it keeps a late path from being
	 * played.
	 */
	private PalyTask playTask;
	/**
	 * Runs downloads one after another in submission order; stopSpeak replaces it with a new
	 * executor.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Chunks not yet played: set to the chunk count by downloadFile and lowered by one on each
	 * playback completion.
	 */
	private int pendingChunks;
	/**
	 * Incremented by each stopSpeak; a download captures it when submitted and queues its file
	 * only if the value still matches.
	 */
	private int session;
	
	public GoogleTextSpeaker(Context context, String language, InitListener initListener) {
		this.language = language;
		init(context, initListener);
	}
	
	@Override
	public void init(Context context, InitListener initListener) {
		// No setup is needed, so SUCCESS is reported at once, inside the constructor.
		initListener.onInit(Code.SUCCESS);
	}
	
	@Override
	public void stopSpeak() {
		if(mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		// Incrementing session and clearing the queue under one lock means a download that
		// completes at the same moment either queues before the clear or sees the new session and
		// is dropped.
		synchronized (pathQueue) {
			session++;
			pathQueue.clear();
		}
		
		if(executorService != null & !executorService.isShutdown()) {
			// shutdownNow interrupts the running download and discards queued ones.
			executorService.shutdownNow();
		}
		executorService = Executors.newSingleThreadExecutor();
		
		if(playTask != null && !playTask.isCancelled()){
			// Cancelling interrupts a pending poll, which then returns an empty path and plays
			// nothing.
			playTask.cancel(true);
		}
	}

	@Override
	public void destory() {
		if(mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	private void clearHistory() {
		// Deletes the whole cache root, which holds the tts-N files; downloadFile recreates the
		// directory.
		File ttsSaveFile = AppFileDirManager.getInstance()
				.getCacheFileRootDir();
		if (ttsSaveFile != null && ttsSaveFile.exists()) {
			FileUtils.DeleteFile(ttsSaveFile);
		}
	}
	
	@Override
	public boolean startSpeak(String text, SynthesizerListener synthesizerListener) {
		this.synthesizerListener = synthesizerListener;
		boolean success = true;
		// Order matters: stop the old request, clear old files, queue downloads, then start the
		// first PalyTask, which waits for chunk 0. Only an exception here gives false.
		try {
			stopSpeak();
			clearHistory();
			downloadFile(text);
			play();
		} catch (Exception e) {
			success = false;
			LZL.e(e);
		}
		return success;
	}
	
	private void play() {
		if(playTask != null && !playTask.isCancelled()){
			playTask.cancel(true);
		}
		playTask = new PalyTask();
		playTask.execute();
	}
	
	private void initMediaPlayer() {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts only if the current task has not been cancelled in the meantime.
				if(playTask == null || !playTask.isCancelled()){
					mp.start();
				}
			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Stops everything before reporting ERROR to the caller.
				stopSpeak();
				synthesizerListener.onCompleted(Code.ERROR);
				return false;
			}
		});
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// An unplayed chunk means a new PalyTask plays it once downloaded. No chunk left
				// reports SUCCESS.
				if(--pendingChunks > 0) {
					// With 3 chunks, completions leave 2 and then 1 pending, each starting a task;
					// the third leaves 0 and reports SUCCESS.
					play();
				}else{
					synthesizerListener.onCompleted(Code.SUCCESS);
				}
			}
		});
	}
	
	private void downloadFile(String text) {
		ArrayList<String> urlList = getDownloadUrls(text);
		String saveFilePath = AppFileDirManager
				.getInstance().getCacheFileRootDir().getAbsolutePath();
		int size = urlList.size();
		// Empty text gives 0 chunks and no downloads, and the PalyTask started by startSpeak waits
		// on an empty queue.
		pendingChunks = size;
		final int downloadSession = session;
		for (int i = 0; i < size; i++) {
			// Each chunk downloads to "tts-i.temp" and is renamed to "tts-i" only on success, so
			// the queue only ever sees finished files.
			final File file = new File(saveFilePath + File.separator + "tts-" + i);
			final File tempFile = new File(saveFilePath + File.separator + "tts-" + i + ".temp");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			// Leftover files from an earlier request are deleted so the rename target is free.
			if(tempFile.exists()){
				tempFile.delete();
			}
			
			if(file.exists()){
				file.delete();
			}

			final Uri uri = Uri.parse(urlList.get(i));
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					HttpUtils.getInstance().syncExeDownloadFile(uri.toString(), tempFile,
							httpControl, new HttpProgressCallBack() {
								
								@Override
								public void onComplete(Exception e, String strResponse) {
									if(e == null) {
										// A download finished after cancellation or a stop is not queued.
										synchronized (pathQueue) {
											if(!httpControl.isCancel() && downloadSession == session){
												tempFile.renameTo(file);
												pathQueue.offer(file.getAbsolutePath());
											}
										}
									}else{
										LZL.e(e);
										// Any download error ends the whole request, not only this
										// chunk.
										stopSpeak();
										synthesizerListener.onCompleted(Code.ERROR);
									}
								}
								
								@Override
								public void onLoading(int progress) {}
							});
					
				}
			});
		}
	}
	
	/**
	 * For 250 characters, the loop takes 0–99, 100–199 and 200–249 and returns 3 URLs; null or
	 * empty text returns an empty list.
	 */
	private ArrayList<String> getDownloadUrls(String text) {
		String transText = text;
		ArrayList<String> urlList = new ArrayList<String>();
		// split the text into chunks of at most 100 characters, one URL each
		while(transText != null && !transText.equals("")) {
			String text_url;
			if (transText.length() > 100) {
				text_url = transText.substring(0, 100);
			} else {
				text_url = transText;
			}

			try {
				text_url = URLEncoder.encode(text_url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// tl carries the language code given to the constructor.
			String urlStr = "http://translate.google.cn/translate_tts?ie=UTF-8&q=" + text_url
					+ "&tl=" + language;
			urlList.add(urlStr);

			if (transText.length() > 100) {
				transText = transText.substring(100, transText.length());
			} else {
				transText = "";
			}
		}
		return urlList;
	}
	
	@Override
	public void setSpeakSpeed(int value) {}

	@Override
	public int getSpeakSpeed() {
		return 0;
	}
	
	/**
	 * Plays exactly one chunk: it takes one path from the queue off the UI thread and then
	 * prepares the player on it.
	 */
	private class PalyTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			// Each chunk gets a new player, and the old one is released first.
			if(mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = "";
			try {
				// On timeout poll returns null; on interrupt the path stays "". TextUtils.isEmpty
				// in onPostExecute skips both.
				path = pathQueue.poll(60000,
						TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LZL.i("tts_path:" + path);
			return path;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				if(!isCancelled()){
					try {
						mediaPlayer.setDataSource(result);
						// Listeners are attached before prepareAsync, so onPrepared is in place
						// when the asynchronous preparation finishes.
						initMediaPlayer();
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
