/*
 * Queues a plain-text diary entry for background upload. run builds a memory event from the stored
 * content and the current time, serializes it to JSON with Gson, and saves it as an upload record
 * with zero images and zero videos. It then starts the upload service with that record's id.
 * Callers set the text through withContent before the task runs.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.MemoryEventBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.utils.ZHGUtils;

public abstract class SubmitTextDiaryTask extends
		SafeAsyncTask<Object, Integer, Boolean> {
	/**
	 * Defaults to the empty string rather than null when withContent is never called.
	 */
	private String content = "";

	@Override
	protected Boolean run(Object... params) {
		MemoryEventBuilder memoryEventBuilder = new MemoryEventBuilder();

		MemoryEventModel memoryEventModel = memoryEventBuilder
				.createTextModel(content,ZHGUtils.getDateTime(System.currentTimeMillis()));

		Gson gson = new Gson();
		String gsonData = gson.toJson(memoryEventModel);

		UploadDataModel uploadDataModel = new UploadDataModelBuilder()
				.imagenum(0).jsonData(gsonData).videonum(0).build();
		// The record is stored before startService because the service is handed
		// uploadDataModel.getId(), which is read only after this insert.
		GreenDaoHelper.getInstance().getUploadDataModelDao()
				.insert(uploadDataModel);

		LZApplication.getAppContext()
				.startService(
						MemoryEventUploadService
								.createIntent(LZApplication.getAppContext(),
										uploadDataModel.getId()));
		return true;
	}
	
	

	/**
	 * Returns this so the text can be set in the same chain that creates and starts the task.
	 */
	public SubmitTextDiaryTask withContent(String content) {
		this.content = content;
		return this;
	}
}
