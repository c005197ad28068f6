/*
 * Posts a text-only diary. run reports start, fills memoryEventModel from the upload record with
 * parseUploadData, submits it and hands the response to handleResult. This strategy has no media
 * upload step and no onFailure call of its own, so a request that throws simply yields null.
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

public class SendTextEventStrategy extends AbstractEventStrategy {

    public SendTextEventStrategy(UploadDataModel uploadDataModel, MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel,eventSendingListener);
    }

    @Override
    public void run() {

        eventSendingListener.onStart(uploadDataModel);


        parseUploadData(uploadDataModel);

        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;

        // memoryEventModel is the inherited field, read only after parseUploadData has run.
        baseJsonData = submit(memoryEventModel);

        handleResult(baseJsonData);


    }

    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(MemoryEventModel memoryEventModel ) {
        TimeHutDataFacade hutDataFacade = new TimeHutDataFacade();
        String userId = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        // The current time replaces the model's timestamp immediately before the request.
        memoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {
            // Only the title and timestamp are sent; no content from getMemoryJsonData is
            // included.
            baseJsonData = hutDataFacade.writeTextDiary(userId, memoryEventModel.getTitle(), memoryEventModel.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }
}
