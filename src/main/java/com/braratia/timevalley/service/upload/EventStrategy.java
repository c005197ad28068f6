/*
 * Contract for one kind of diary upload that runs as a Runnable: submit sends the event and
 * returns the server's reply, updateDB stores the event, and handleResult processes the reply.
 */
package com.braratia.timevalley.service.upload;

import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;

public interface EventStrategy extends Runnable {
    /**
     * 提交要发送的数据
     *
     * @return 返回的服务器的数据
     */
    BaseJsonData<WriteDiaryResultJsonData> submit(MemoryEventModel memoryEventModel);

    void updateDB(MemoryEventModel memoryEventModel);

    void handleResult(final BaseJsonData<WriteDiaryResultJsonData> resultJsonData);
}
