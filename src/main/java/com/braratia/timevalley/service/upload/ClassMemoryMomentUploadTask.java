/*
 * Uploads the local image and video files of a class memory event's moments, one moment at a time,
 * and reports combined byte progress as a percentage. The constructor copies the moments into a
 * fixed array and sums the sizes of all their local files. run then uploads each non-null entry in
 * order and stops as soon as isFailed is set. Each upload's progress callback converts its own
 * percent to bytes, adds the bytes of moments already confirmed, and pushes any changed percentage
 * to the listener. When run ends, cancel stops the HTTP control and drops the array.
 */
package com.braratia.timevalley.service.upload;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.timevalley.data.bean.UploadFileResult;
import com.braratia.timevalley.data.facade.TimeHutUploadFileDataFacade;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;

import java.io.File;
import java.util.List;

public class ClassMemoryMomentUploadTask implements UploadTask,Runnable {

	/**
	 * Sum of the byte sizes of every moment's local image and video; it is the denominator for the
	 * progress percentage.
	 */
	private int totalFileLength;
	/**
	 * Bytes counted as sent so far, including the current moment's partial progress.
	 */
	private int uploadFileLength;
	/**
	 * Bytes of the moments whose upload the server has confirmed.
	 */
	private int lastUploadFileLength;
	/**
	 * Holds up to nine moments, filled in list order by the constructor.
	 */
	private MemoryMomentModel[] memoryMomentArray = new MemoryMomentModel[9];
	private HttpControl httpControl = new HttpControl(false);
	/**
	 * Set by an exception in run or by a failed or rejected server response; the run loop checks
	 * it before each moment.
	 */
	private boolean isFailed = false;
	private final UploadDataModel uploadDataModel;
	private final MemoryEventUploadService.EventSendingListener eventSendingListener;

	public ClassMemoryMomentUploadTask(ClassMemoryEventModel classMemoryEventModel,
			UploadDataModel uploadDataModel,
			MemoryEventUploadService.EventSendingListener eventSendingListener) {

		this.uploadDataModel = uploadDataModel;
		this.eventSendingListener = eventSendingListener;
		initMemoryEventModel(classMemoryEventModel);
	}

	private void initMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
		List<MemoryMomentModel> memoryMomentModelList = classMemoryEventModel
				.getMemoryMomentModels();
		if (null != memoryMomentModelList) {
			int size = memoryMomentModelList.size();
			for (int i = 0; i < size; i++) {
				MemoryMomentModel momentModel = memoryMomentModelList
						.get(i);
				memoryMomentArray[i] = momentModel;
				totalFileLength += getFileLength(momentModel
						.getLocalImageUrl());
				totalFileLength += getFileLength(momentModel
						.getLocalVideoUrl());
			}
			LZL.i("totalFileLength:" + totalFileLength);
		}
	}

	@Override
	public void cancel() {
		// Once the control is cancelled, onLoading stops reporting, because it checks isCancel.
		httpControl.setCancel(true);
		memoryMomentArray = null;
	}

	
	
	@Override
	public void notifyProgress(int progress) {
		
	}

	public boolean isFailed() {
		return isFailed;
	}

	@Override
	public void run() {
		try {
			int size = memoryMomentArray.length;
			// One failed moment skips all the later ones; null slots are passed over.
			for (int i = 0; i < size && !isFailed; i++) {
				if (memoryMomentArray[i] != null) {
					upload(memoryMomentArray[i]);
				}
			}
		} catch (Exception e) {
			isFailed = true;
			e.printStackTrace();
		} finally {
			// Runs on success too, so no progress is reported after run returns.
			cancel();
		}

	}

	private void upload(MemoryMomentModel memoryMomentModel) {

		// Byte size of this moment's image plus its video; a missing path or file counts as 0.
		final long doubleFileLength = getFileLength(memoryMomentModel
				.getLocalImageUrl()) + getFileLength(memoryMomentModel
				.getLocalVideoUrl());

		TimeHutUploadFileDataFacade timeHutUploadFileDataFacade = new TimeHutUploadFileDataFacade(
				httpControl, new HttpProgressCallBack() {
					
					// Last percentage sent, so the listener hears only changes.
					private int lastpercent = 0;

					@Override
					public void onComplete(Exception e, String strResponse) {

						// A response counts as success only when there was no exception, the body
						// is non-empty, it parses as UploadFileResult, and its result equals OK
						// ignoring case; anything else sets isFailed.
						if (e == null && !TextUtils.isEmpty(strResponse)) {
							LZL.i("strResponse:" + strResponse);
							UploadFileResult baseResultData = null;

							Gson gson = new Gson();
							try {
								baseResultData = gson.fromJson(strResponse,
										UploadFileResult.class);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							if (baseResultData == null
									|| !"OK".equalsIgnoreCase(baseResultData
											.getResult())) {
								isFailed = true;
							} else {
								// Only on confirmation do this moment's bytes move into the
								// completed total that later moments build on.
								lastUploadFileLength += doubleFileLength;
							}

						} else {
							if (e != null) {
								e.printStackTrace();
							}
							isFailed = true;
						}

					}

					@Override
					public void onLoading(int progress) {

						// Example: with 1000 bytes in total, 400 already confirmed and a 600-byte
						// moment at 50 percent, uploadFileLength is 400 + 600*50/100 = 700, which
						// gives 70 percent.
						uploadFileLength = (int) (lastUploadFileLength + doubleFileLength
								* progress / 100);

						// The 100L keeps the multiplication in long; a zero total gives -1, and
						// then no report is sent.
						int percent = totalFileLength > 0 ? (int) (uploadFileLength * 100L
								/ totalFileLength) : -1;
						if (percent >= 0  && !httpControl.isCancel()) {
							if(lastpercent != percent){
								lastpercent = percent;
								uploadDataModel.setProgress(percent);
								eventSendingListener.onProgress(uploadDataModel);
							}
						}

					}
				});
		// Moment type 2 sends the image and the video together with their remote URLs; every other
		// type sends only the image.
		if (memoryMomentModel.getMomentType() == 2) {
			timeHutUploadFileDataFacade.uploadDoubleFile(
					memoryMomentModel.getLocalImageUrl(),
					memoryMomentModel.getLocalVideoUrl(), "image/*",
					"vedio/*", memoryMomentModel.getImageUrl(),
					memoryMomentModel.getVideoUrl());
		} else {
			timeHutUploadFileDataFacade.uploadSingleFile(
					memoryMomentModel.getLocalImageUrl(), "image/*",
					memoryMomentModel.getImageUrl());
		}

	}

	/**
	 * Returns 0 for an empty path, a missing file or a directory.
	 */
	private long getFileLength(String url) {
		long l = 0;
		if (!TextUtils.isEmpty(url)) {
			File file = new File(url);
			if (file.exists() && file.isFile()) {
				l = file.length();
			}
		}
		return l;
	}
}
