/*
 * Sends an event with no images or videos. There is no media step: run reports start, parses the
 * stored upload data and posts a text diary with the title, the current timestamp and the class
 * id, with no memory JSON. The response, or null after an exception, goes to handleResult.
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

public class Class_SendTextEventStrategy extends AbstractClassEventStrategy {

    public Class_SendTextEventStrategy(UploadDataModel uploadDataModel, MemoryEventUploadService.EventSendingListener eventSendingListener) {
        super(uploadDataModel, eventSendingListener);
    }

    @Override
    public void run() {
        eventSendingListener.onStart(uploadDataModel);
        // submit reads classMemoryEventModel, so it has to come after parseUploadData.
        parseUploadData(uploadDataModel);
        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = submit(classMemoryEventModel);
        handleResult(baseJsonData);
    }

    @Override
    public BaseJsonData<WriteDiaryResultJsonData> submit(ClassMemoryEventModel classMemoryEventModel) {
        TimeHutClassDataFacade hutDataFacade = new TimeHutClassDataFacade();

        String jid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        // The timestamp is the time of sending, not of when the upload was queued.
        classMemoryEventModel.setTimestamp(ZHGUtils.getDateTime(System.currentTimeMillis()));

        BaseJsonData<WriteDiaryResultJsonData> baseJsonData = null;
        try {
            baseJsonData = hutDataFacade.writeTextDiary(jid, classMemoryEventModel.getTitle(),
                    classMemoryEventModel.getTimestamp(), classMemoryEventModel.getClassid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseJsonData;
    }
}
