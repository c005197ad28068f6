/*
 * Uploads one video memory event in the same order as the image strategy. It reports start, fills
 * memoryEventModel via parseUploadData, and runs a MemoryMomentUploadTask inline for the media. If
 * the task is not marked failed, it posts a video diary built from the title, JSON content and a
 * fresh timestamp, and hands the response to handleResult. Otherwise it calls onFailure and skips
 * the diary request.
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

public class SendSingleVideoEventStrategy extends AbstractEventStrategy {

    public SendSingleVideoEventStrategy(UploadDataModel uploadDataModel, MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel,eventSendingListener);
    }



    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(MemoryEventModel memoryEventModel ) {
        TimeHutDataFacade hutDataFacade = new TimeHutDataFacade();
        String userId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        // Stamped with the current time right before sending, which replaces any timestamp the
        // model held.
        memoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {
            String content = getMemoryJsonData();
            // An exception here is only printed, which leaves baseJsonData null for the caller.
            baseJsonData = hutDataFacade.writeVideoDiary(userId, memoryEventModel.getTitle(), content, memoryEventModel.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }

    @Override
    public void run() {
        eventSendingListener.onStart(uploadDataModel);
        parseUploadData(uploadDataModel);
        MemoryMomentUploadTask momentUploadTask = new MemoryMomentUploadTask(memoryEventModel, uploadDataModel, eventSendingListener);
        // Executed synchronously in this method, and its isFailed result decides the branch below.
        momentUploadTask.run();
        if(momentUploadTask.isFailed()){
            eventSendingListener.onFailure(uploadDataModel);
        }else{
            BaseJsonData<WriteDiaryResultJsonData> baseJsonData = submit(memoryEventModel);
            handleResult(baseJsonData);
        }
    }
}
