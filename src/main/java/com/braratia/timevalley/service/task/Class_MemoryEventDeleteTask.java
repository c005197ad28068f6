/*
 * Background task that deletes one class memory note on the server. Only when the server reply
 * passes ZHGUtils.checkJson does it remove the same model from the local ClassMemoryEventModel
 * table and post a ClassMemoryEventHandlerEvent. The model must be set through
 * withMemoryEventModel before the task runs; the varargs given to run are not read.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.event.ClassMemoryEventHandlerEvent;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

/**
 * 删除学段记忆任务
 */
public abstract class Class_MemoryEventDeleteTask extends SafeAsyncTask<ClassMemoryEventModel, Integer, Boolean> {

    /**
     * Note to delete: it supplies noteid and classid for the request and is the row removed
     * locally.
     */
    private ClassMemoryEventModel classMemoryEventModel;

    @Override
    protected Boolean run(ClassMemoryEventModel... params) {
        TimeHutClassDataFacade timeHutDataFacade = new TimeHutClassDataFacade();
        String userid=TimeValleySDK.getInstance().getDataConfiguration().getJid();
        userid=StringUtils.parseName(userid);
        BaseJsonData<?> baseJsonData= null;
        try{
            // A failed request leaves baseJsonData null, so no local row is deleted, no event is
            // posted and false is returned.
            baseJsonData = timeHutDataFacade.deleteDiary(userid,classMemoryEventModel.getNoteid(),classMemoryEventModel.getClassid());
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean result=false;
        if(ZHGUtils.checkJson(baseJsonData,-1)){
            GreenDaoHelper.getInstance().getClassMemoryEventModelDao().delete(classMemoryEventModel);
            // Event code 1 is used for deletion; setSuccess(result=true) marks the event and sets
            // the returned value in one step.
            ClassMemoryEventHandlerEvent handlerEvent=new ClassMemoryEventHandlerEvent(1);
            handlerEvent.setSuccess(result=true);
            handlerEvent.setClassMemoryEventModel(classMemoryEventModel);
            BaseController.post(handlerEvent);
        }
        return result;
    }

    /**
     * Fluent setter that returns this so it can be chained before execute.
     */
    public Class_MemoryEventDeleteTask withMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
        this.classMemoryEventModel = classMemoryEventModel;
        return this;
    }
}
