/*
 * Sends an event with at most one image and no video. The steps run in order on a pool thread:
 * report start, parse the stored upload data, then upload the media with
 * ClassMemoryMomentUploadTask synchronously. If that task did not fail, the diary is posted as an
 * image diary with the event title and getMemoryJsonData. A failed media upload ends in onFailure,
 * and otherwise the response, null after an exception, goes to handleResult.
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

public class Class_SendSingleImageEventStrategy extends AbstractClassEventStrategy {

    public Class_SendSingleImageEventStrategy(UploadDataModel uploadDataModel, MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel, eventSendingListener);
    }

    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(ClassMemoryEventModel classMemoryEventModel) {
        TimeHutClassDataFacade hutDataFacade = new TimeHutClassDataFacade();
        String jid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());

        // The timestamp is set to the current time after the media upload, and this value is what
        // the request sends.
        classMemoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {

            String memoryJsonData = getMemoryJsonData();
            baseJsonData = hutDataFacade.writeImageDiary(jid, classMemoryEventModel.getTitle(), memoryJsonData,
                    classMemoryEventModel.getTimestamp(), classMemoryEventModel.getClassid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }

    @Override
    public void run() {
        eventSendingListener.onStart(uploadDataModel);
        // classMemoryEventModel is read by the upload task only after parseUploadData has run.
        parseUploadData(uploadDataModel);
        ClassMemoryMomentUploadTask memoryMomentUploadTask = new ClassMemoryMomentUploadTask(classMemoryEventModel, uploadDataModel, eventSendingListener);
        memoryMomentUploadTask.run();
        // A failed media upload stops here, with no diary request.
        if (memoryMomentUploadTask.isFailed()) {
            eventSendingListener.onFailure(uploadDataModel);
        } else {
            BaseJsonData<WriteDiaryResultJsonData> baseJsonData = submit(classMemoryEventModel);
            handleResult(baseJsonData);
        }
    }
}
