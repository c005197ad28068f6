/*
 * Shared base for strategies that send a personal memory event and record the result. Subclasses
 * must set memoryEventModel, for example through parseUploadData on the upload record, before they
 * call getMemoryJsonData or handleResult. handleResult turns the server reply into progress 100 or
 * -1, notifies the listener and saves through updateDB. It then broadcasts the event id in a
 * finally block. The upload record and the event model are the state these calls share.
 */
package com.braratia.timevalley.service.upload;

import com.android.lzdevstructrue.application.LZApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.List;

public abstract class AbstractEventStrategy implements EventStrategy {

	/**
	 * The queued upload record; handleResult writes the outcome into its progress.
	 */
	protected final UploadDataModel uploadDataModel;
	/**
	 * Left null by the constructor; handleResult, its broadcast and getMemoryJsonData all
	 * dereference it.
	 */
	protected MemoryEventModel memoryEventModel;
	protected final MemoryEventUploadService.EventSendingListener eventSendingListener;

	public AbstractEventStrategy(UploadDataModel uploadDataModel,
			MemoryEventUploadService.EventSendingListener eventSendingListener) {
		this.uploadDataModel = uploadDataModel;
		this.eventSendingListener = eventSendingListener;
	}

	@Override
	public void handleResult(BaseJsonData<WriteDiaryResultJsonData> baseJsonData) {
		try {
			// On success the server's note id is copied onto the event before updateDB stores it.
			if (ZHGUtils.checkJson(baseJsonData, -1)) {
				uploadDataModel.setProgress(100);
				memoryEventModel.setNoteid(baseJsonData.getResultData()
						.getNoteid());
				eventSendingListener.onSuccess(uploadDataModel);
			} else {
				// -1 marks failure; updateDB then skips the event row because progress is below
				// 100.
				uploadDataModel.setProgress(-1);
				eventSendingListener.onFailure(uploadDataModel);
			}
			updateDB(memoryEventModel);
		} finally {
			// Sent even if the listener or database call throws; unlike the class variant, the
			// intent carries no class id.
			LZApplication
					.getAppContext()
					.sendBroadcast(
							UploadResultBroadcastReceiver.createIntent(String
									.valueOf(memoryEventModel.getId()),
									UploadResultBroadcastReceiver.ACTION_RESULT));
		}
	}

	@Override
	public void updateDB(MemoryEventModel memoryEventModel) {
		GreenDaoHelper.getInstance().getUploadDataModelDao()
				.insertOrReplace(uploadDataModel);
		if (uploadDataModel.getProgress() >= 100)
			GreenDaoHelper.getInstance().getMemoryEventModelDao()
					.insert(memoryEventModel);

	}

	public void setMemoryEventModel(MemoryEventModel memoryEventModel) {
		this.memoryEventModel = memoryEventModel;
	}

	/**
	 * Replaces the current event with one parsed from the given record's JSON, which may be a
	 * different record from the uploadDataModel field.
	 */
	protected void parseUploadData(UploadDataModel uploadDataModel) {
		Gson gson = new Gson();
		MemoryEventModel memoryEventModel = gson.fromJson(
				uploadDataModel.getJsondata(), MemoryEventModel.class);
		setMemoryEventModel(memoryEventModel);

	}

	/**
	 * Each moment becomes one JSON object in list order, with its type converted to a string; the
	 * resulting array text is what the subclass sends as the moments payload.
	 */
	protected String getMemoryJsonData() {
		JsonArray jsonArray = new JsonArray();

		List<MemoryMomentModel> memoryMomentModelList = memoryEventModel
				.getMemoryMomentModels();
		int size = memoryMomentModelList.size();
		for (int i = 0; i < size; i++) {
			MemoryMomentModel memoryMomentModel = memoryMomentModelList.get(i);
			JsonObject jsonObject = new JsonObject();

			jsonObject.addProperty("compressimgheight",
					memoryMomentModel.getImgHeight());
			jsonObject.addProperty("compressimgwidth",
					memoryMomentModel.getImgWidth());
			jsonObject.addProperty("filename", memoryMomentModel.getFilename());
			jsonObject.addProperty("compressimgurl",
					memoryMomentModel.getImageUrl());
			jsonObject.addProperty("compressvideourl",
					memoryMomentModel.getVideoUrl());
			jsonObject
					.addProperty("description", memoryMomentModel.getContent());
			jsonObject
					.addProperty("length", memoryMomentModel.getVideoLength());
			jsonObject.addProperty("type",
					String.valueOf(memoryMomentModel.getMomentType()));

			jsonArray.add(jsonObject);
		}
		return jsonArray.toString();
	}
}
