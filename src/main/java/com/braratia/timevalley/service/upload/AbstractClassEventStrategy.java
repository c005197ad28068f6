/*
 * Shared base for strategies that send a class memory event and record the outcome. A subclass
 * must set classMemoryEventModel, which parseUploadData does from the upload record's JSON, before
 * it calls getMemoryJsonData or handleResult. handleResult turns the server reply into progress
 * 100 or -1 and tells the listener. It then persists through updateDB and always broadcasts the
 * result with the event id and its class id. The upload record and the event model are the state
 * these steps share.
 */
package com.braratia.timevalley.service.upload;

import com.android.lzdevstructrue.application.LZApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.List;

public abstract class AbstractClassEventStrategy implements ClassEventStrategy {

	/**
	 * The queued upload record; its progress field holds the outcome, 100 for success and -1 for
	 * failure.
	 */
	protected final UploadDataModel uploadDataModel;

	/**
	 * Not set by the constructor; handleResult, its broadcast and getMemoryJsonData all
	 * dereference it.
	 */
	protected ClassMemoryEventModel classMemoryEventModel;
	protected final MemoryEventUploadService.EventSendingListener eventSendingListener;

	public AbstractClassEventStrategy(UploadDataModel uploadDataModel,
			MemoryEventUploadService.EventSendingListener eventSendingListener) {
		this.uploadDataModel = uploadDataModel;
		this.eventSendingListener = eventSendingListener;
	}

	@Override
	public void handleResult(BaseJsonData<WriteDiaryResultJsonData> baseJsonData) {
		try {
			if (ZHGUtils.checkJson(baseJsonData, -1)) {
				// Progress is set before onSuccess so both the listener and updateDB see the
				// finished state, and the server's note id is copied onto the event before it is
				// stored.
				uploadDataModel.setProgress(100);
				classMemoryEventModel.setNoteid(baseJsonData.getResultData()
						.getNoteid());
				eventSendingListener.onSuccess(uploadDataModel);
			} else {
				uploadDataModel.setProgress(-1);
				eventSendingListener.onFailure(uploadDataModel);
			}
			// Runs for both outcomes: the upload record is always saved, and the event row is
			// saved only when progress reached 100.
			updateDB(classMemoryEventModel);
		} finally {
			// Kept in finally so receivers hear about the event even if the listener or the
			// database call throws; the intent carries the event id as a string and the class id.
			LZApplication
					.getAppContext()
					.sendBroadcast(
							Class_UploadResultBroadcastReceiver
									.createIntent(
											String.valueOf(classMemoryEventModel
													.getId()),
											Class_UploadResultBroadcastReceiver.ACTION_RESULT,
											classMemoryEventModel.getClassid()));
		}
	}

	@Override
	public void updateDB(ClassMemoryEventModel classMemoryEventModel) {
		GreenDaoHelper.getInstance().getUploadDataModelDao()
				.insertOrReplace(uploadDataModel);
		if (uploadDataModel.getProgress() >= 100)
			GreenDaoHelper.getInstance().getClassMemoryEventModelDao()
					.insert(classMemoryEventModel);

	}

	public void setMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
		this.classMemoryEventModel = classMemoryEventModel;
	}

	/**
	 * Deserializes the given record's JSON into a ClassMemoryEventModel and makes it the current
	 * event; it reads its parameter, not the uploadDataModel field.
	 */
	protected void parseUploadData(UploadDataModel uploadDataModel) {
		Gson gson = new Gson();
		ClassMemoryEventModel classMemoryEventModel = gson.fromJson(
				uploadDataModel.getJsondata(), ClassMemoryEventModel.class);
		setMemoryEventModel(classMemoryEventModel);

	}

	/**
	 * Builds a JSON array with one object per moment, in list order, mapping each moment's
	 * compressed image and video URLs, sizes, file name, description and video length to the
	 * server's keys; type is sent as a string. An event with an empty moment list yields [].
	 */
	protected String getMemoryJsonData() {
		JsonArray jsonArray = new JsonArray();

		List<MemoryMomentModel> memoryMomentModelList = classMemoryEventModel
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
