/*
 * Sends an event that holds more than one image or video. On a pool thread it reports start,
 * parses the stored upload data and runs ClassMemoryMomentUploadTask synchronously to upload the
 * media. Only if that task did not fail does it post the diary with the string from
 * getMemoryJsonData. A failed media upload goes straight to onFailure without calling the diary
 * endpoint, and otherwise the response, null after an exception, goes to handleResult.
 */
package com.braratia.timevalley.service.upload;

import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

public class Class_SendMultiImageAndVideoStrategy extends AbstractClassEventStrategy {

    public Class_SendMultiImageAndVideoStrategy(UploadDataModel uploadDataModel, MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel, eventSendingListener);
    }

    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(ClassMemoryEventModel classMemoryEventModel) {
        TimeHutClassDataFacade hutDataFacade = new TimeHutClassDataFacade();
        String jid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        // The timestamp is taken at submit time, after the media upload, and the same value is
        // sent to the server.
        classMemoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {
            String imageAndVideoInfoString = getMemoryJsonData();
            baseJsonData = hutDataFacade.writeImageVideoDiary(jid, imageAndVideoInfoString, classMemoryEventModel.getTimestamp(), classMemoryEventModel.getClassid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }

    @Override
    public void run() {
        eventSendingListener.onStart(uploadDataModel);
        // classMemoryEventModel is handed to the task only after parseUploadData has run.
        parseUploadData(uploadDataModel);
        ClassMemoryMomentUploadTask memoryMomentUploadTask = new ClassMemoryMomentUploadTask(classMemoryEventModel, uploadDataModel, eventSendingListener);
        memoryMomentUploadTask.run();
        // On failure the diary request is skipped and only onFailure is reported.
        if (memoryMomentUploadTask.isFailed()) {
            eventSendingListener.onFailure(uploadDataModel);
        } else {
            BaseJsonData<WriteDiaryResultJsonData> baseJsonData = submit(classMemoryEventModel);
            handleResult(baseJsonData);
        }
    }


}
