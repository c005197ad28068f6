/*
 * Saves a text-only class diary entry as a local upload record and starts the upload service for
 * it. run builds a text event from content, the current time and classid, stores it as JSON with
 * zero image and video counts, and hands the record's id to the service. content and classid
 * default to empty strings when their with methods are not called.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.ClassMemoryEventBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.braratia.timevalley.service.upload.Class_MemoryEventUploadService;
import com.braratia.timevalley.utils.ZHGUtils;

//课程日记发表接口
public abstract class Class_SubmitTextDiaryTask extends SafeAsyncTask<Object, Integer, Boolean> {

    /**
     * Defaults to an empty string, so a task run without withContent still builds an event.
     */
    private String content = "";

    @Override
    protected Boolean run(Object... params) {


        ClassMemoryEventBuilder memoryEventBuilder = new ClassMemoryEventBuilder();
        ClassMemoryEventModel classMemoryEventModel = memoryEventBuilder
                .createTextModel(content, ZHGUtils.getDateTime(System.currentTimeMillis()), classid);


        Gson gson = new Gson();
        String gsonData = gson.toJson(classMemoryEventModel);
        // 生成简单上传记录
        UploadDataModel uploadDataModel = new UploadDataModelBuilder()
                .imagenum(0).jsonData(gsonData)
                .videonum(0).build();
        // The service is started after this insert, using the id of the stored record.
        GreenDaoHelper.getInstance().getUploadDataModelDao().insert(uploadDataModel);

        //开启服务
        LZApplication.getAppContext().startService(Class_MemoryEventUploadService.createIntent(LZApplication.getAppContext(), uploadDataModel.getId()));

        // Always returns true once the record is stored and the service started.
        return true;
    }

    public Class_SubmitTextDiaryTask withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Defaults to an empty string when withClassId is not called.
     */
    private String classid = "";

    public Class_SubmitTextDiaryTask withClassId(String classid) {
        this.classid = classid;
        return this;
    }
}
