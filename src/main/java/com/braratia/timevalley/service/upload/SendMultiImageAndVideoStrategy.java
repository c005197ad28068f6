/*
 * Strategy for entries with more than one image or video: it uploads all moment files first and
 * only then submits the diary to the server.
 */
package com.braratia.timevalley.service.upload;

import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 发送带有1张以上图片或视频的日记
 */
public class SendMultiImageAndVideoStrategy extends AbstractEventStrategy {

    public SendMultiImageAndVideoStrategy(UploadDataModel uploadDataModel,
            MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel, eventSendingListener);
    }

    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(MemoryEventModel memoryEventModel) {
        TimeHutDataFacade hutDataFacade = new TimeHutDataFacade();
        String userId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration()
                .getJid());
        // The timestamp is set to the current time just before sending, and that same value is
        // passed to writeImageVideoDiary.
        memoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {
            String content = getMemoryJsonData();
            baseJsonData = hutDataFacade.writeImageVideoDiary(userId, content, memoryEventModel
                    .getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }

    @Override
    public void run() {
        // Everything runs on the calling pool thread; the moment task's run is called directly, so
        // all files are uploaded before the failure check.
        eventSendingListener.onStart(uploadDataModel);
        // parseUploadData runs before memoryEventModel is handed to the upload task.
        parseUploadData(uploadDataModel);
        MemoryMomentUploadTask memoryMomentUploadTask = new MemoryMomentUploadTask(memoryEventModel, uploadDataModel,
                eventSendingListener);
        memoryMomentUploadTask.run();

        // A failed file upload ends with onFailure, and the diary is not submitted.
        if (memoryMomentUploadTask.isFailed()) {
            eventSendingListener.onFailure(uploadDataModel);
        } else {
            BaseJsonData<WriteDiaryResultJsonData> baseJsonData = submit(memoryEventModel);
            handleResult(baseJsonData);
        }
    }
}
