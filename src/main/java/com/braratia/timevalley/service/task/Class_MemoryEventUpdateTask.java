/*
 * Background task that sends an edited title and content for one class note to the server through
 * updateDiary. When the reply passes ZHGUtils.checkJson, it applies the title to the local model,
 * rewrites its datajson, saves it and posts a ClassMemoryEventHandlerEvent with code 2. All
 * request values and the model come from the with... setters, which must be called before running;
 * run ignores its arguments. The content goes only to the server, and locally only the title is
 * applied.
 */
package com.braratia.timevalley.service.task;

import android.text.TextUtils;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.event.ClassMemoryEventHandlerEvent;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 只更新title
 */
public abstract class Class_MemoryEventUpdateTask extends SafeAsyncTask<Object, Object, Boolean> {

    /**
     * Local copy of the note; it is changed and saved only after the server accepts the update.
     */
    private ClassMemoryEventModel classMemoryEventModel;
    private String userid;
    private String noteid;
    private String content;
    private String title;
    private String classid;

    @Override
    protected Boolean run(Object... params) {
        TimeHutClassDataFacade timeHutDataFacade = new TimeHutClassDataFacade();
        BaseJsonData<?> baseJsonData= null;
        try{
            baseJsonData = timeHutDataFacade.updateDiary(userid,noteid,title,content,classid);
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean result=false;
        if(ZHGUtils.checkJson(baseJsonData,-1)){
            // The database is updated before the event is posted, so listeners receive the
            // already-saved model.
            updateDataBase();
            ClassMemoryEventHandlerEvent classMemoryEventHandlerEvent=new ClassMemoryEventHandlerEvent(2);
            classMemoryEventHandlerEvent.setClassMemoryEventModel(classMemoryEventModel);
            classMemoryEventHandlerEvent.setSuccess(result=true);
            BaseController.post(classMemoryEventHandlerEvent);
        }
        return result;
    }


    private void updateDataBase() {
        // A null or empty title leaves the title and moments unchanged, but datajson is still
        // rewritten and the row saved.
        if (!TextUtils.isEmpty(title))
            classMemoryEventModel.setTitle(title);
        // A note with no video and no photo counts as text-only. Its first moment holds the text
        // and takes a non-empty title, so its moment list must not be empty.
        if (!TextUtils.isEmpty(title) && classMemoryEventModel.getVideoCount() < 1 && classMemoryEventModel.getPhotoCount() < 1) {
            MemoryMomentModel memoryMomentModel = classMemoryEventModel.getMemoryMomentModels().get(0);
            memoryMomentModel.setContent(title);
        }
        Gson gson=new Gson();
        // datajson holds the Gson form of the moment list, the same form Class_MemoryEventLoadTask
        // reads back into models.
        String dataJson = gson.toJson(classMemoryEventModel.getMemoryMomentModels());
        classMemoryEventModel.setDatajson(dataJson);
        GreenDaoHelper.getInstance()
                .getClassMemoryEventModelDao()
                .update(classMemoryEventModel);
    }

    /**
     * Fluent setter; the other with... methods below work the same way and return this for
     * chaining.
     */
    public Class_MemoryEventUpdateTask withMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
        this.classMemoryEventModel = classMemoryEventModel;
        return this;
    }

    public Class_MemoryEventUpdateTask withUserid(String userid){
        this.userid=userid;
        return this;
    }
    public Class_MemoryEventUpdateTask withNoteid(String noteid){
        this.noteid=noteid;
        return this;
    }

    public Class_MemoryEventUpdateTask withContent(String content){
        this.content=content;
        return this;
    }

    public Class_MemoryEventUpdateTask withTitle(String title){
        this.title=title;
        return this;
    }

    public Class_MemoryEventUpdateTask withClassId(String classid){this.classid=classid;return this;}
}
