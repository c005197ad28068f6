/*
 * Keeps one shared registry of upload tasks and progress listeners, both held in concurrent maps
 * and keyed by a caller-chosen tag. Tasks enter through add and leave through remove or one of the
 * cancel methods. A progress report reaches a listener only if one was set under the same tag.
 * cancelAll cancels each registered task and then empties both maps.
 */
package com.obtelor.android.project.readKids.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传任务及进度管理
 * 
 */
public class UploadManager {
	private static UploadManager uploadManager;
	private Map<String, UploadAsyncTask> taskMap = new ConcurrentHashMap<String, UploadAsyncTask>();
	private Map<String, ProgressListener> listenerMap = new ConcurrentHashMap<String, UploadManager.ProgressListener>(5);

	public static UploadManager getInstance() {
		if (uploadManager == null) {
			synchronized (UploadManager.class) {
				if (uploadManager == null) {
					uploadManager = new UploadManager();
				}
			}
		}
		return uploadManager;
	}

	public void add(String tag, UploadAsyncTask asyncTask) {
		taskMap.put(tag, asyncTask);
	}

	public void remove(UploadAsyncTask asyncTask) {
		// Removes only the first entry holding this task, so if the same task was added under
		// several tags, the other entries stay.
		taskMap.values().remove(asyncTask);
	}

	public void notifyProgress(String tag, int progress) {
		ProgressListener listener = listenerMap.get(tag);
		// If no listener is registered for the tag, the update is silently dropped.
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	public void setProgressListener(String tag, ProgressListener progressListener) {
		listenerMap.put(tag, progressListener);
	}
	
	public void removeProgress( String tag ){
		listenerMap.remove(tag);
	}

	public void cancel(UploadAsyncTask asyncTask) {
		if (asyncTask != null && taskMap.containsValue(asyncTask)) {
			asyncTask.cancel(false);
			taskMap.values().remove(asyncTask);
		}
	}
	
	public void cancel(String tag) {
		if (tag != null && taskMap.containsKey(tag)) {
			// The task is read again after the key check, because another thread may remove it in
			// between; the null test covers that case.
			UploadAsyncTask task = taskMap.get(tag);
			if (task != null) {
				task.cancel(false);
				taskMap.remove(tag);
			}
		}
	}

	/**
	 * 取消所有任务并清空任务和进度监听
	 */
	public void cancelAll() {
		for (Map.Entry<String, UploadAsyncTask> entry : taskMap.entrySet()) {
			entry.getValue().cancel(false);
		}
		taskMap.clear();
		listenerMap.clear();
	}

	public interface ProgressListener {
		public void onProgress(int progress);
	}
}
