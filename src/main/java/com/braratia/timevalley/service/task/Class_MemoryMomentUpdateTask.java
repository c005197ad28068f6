/*
 * Background task that changes the description of one moment inside a class note and pushes the
 * whole note to the server. run first edits the in-memory models, then serialises every moment
 * with getMemoryJsonData and sends them through updateDiary. If the reply passes
 * ZHGUtils.checkJson, it saves the model's datajson and posts event code 2; otherwise it restores
 * the old description and title. The edit reaches the request only if the given moment is an
 * element of the note's moment list.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.event.ClassMemoryEventHandlerEvent;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.List;

/**
 * 更新单个记忆片段的描述
 */
public abstract class Class_MemoryMomentUpdateTask extends SafeAsyncTask<Object, Object, Boolean> {

    private ClassMemoryEventModel classMemoryEventModel;
    private String userid;
    private String noteid;
    private String description;
    private MemoryMomentModel memoryMomentModel;
    @Override
    protected Boolean run(Object... params) {
        TimeHutClassDataFacade timeHutDataFacade = new TimeHutClassDataFacade();
        BaseJsonData<?> baseJsonData= null;
        // The old values are kept so a failed request can roll the shared model objects back.
        String nativeDescription = memoryMomentModel.getContent();
        String nativeTitle = classMemoryEventModel.getTitle();
        memoryMomentModel.setContent(description);
        // When the note has exactly one moment, its new description also becomes the note title,
        // both locally and in the request.
        int memoryEventSize=classMemoryEventModel.getMomentModelCount();
        if(memoryEventSize==1){//若只有1个片段则修改记忆列表的title
            classMemoryEventModel.setTitle(description);
        }
        String json=getMemoryJsonData();
        try{
            // The title sent is the new description for a single-moment note and the unchanged
            // title otherwise; classid comes from the model, not from a setter.
            baseJsonData = timeHutDataFacade.updateDiary(userid,noteid,memoryEventSize==1?description:nativeTitle,json,classMemoryEventModel.getClassid());
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean result=false;
        if(ZHGUtils.checkJson(baseJsonData,-1)){
            updateDataBase();
            ClassMemoryEventHandlerEvent memoryEventHandlerEvent=new ClassMemoryEventHandlerEvent(2);
            memoryEventHandlerEvent.setClassMemoryEventModel(classMemoryEventModel);
            memoryEventHandlerEvent.setSuccess(result=true);
            BaseController.post(memoryEventHandlerEvent);
        }else{
            // This rollback covers both thrown requests and rejected replies; the database is not
            // written on this path.
            memoryMomentModel.setContent(nativeDescription);
            classMemoryEventModel.setTitle(nativeTitle);
        }
        return result;
    }

    /**
     * Writes each moment with the keys the sync task parses, plus filename, and sends type as a
     * string. The result is the server form of the note, which differs from the Gson form stored
     * locally in datajson.
     */
    protected String getMemoryJsonData() {
        JsonArray jsonArray = new JsonArray();
        List<MemoryMomentModel> memoryMomentModelList = classMemoryEventModel.getMemoryMomentModels();
        int size=memoryMomentModelList.size();
        for (int i =0;i<size;i++) {
            MemoryMomentModel memoryMomentModel=memoryMomentModelList.get(i);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("compressimgheight", memoryMomentModel.getImgHeight());
            jsonObject.addProperty("compressimgwidth", memoryMomentModel.getImgWidth());
            jsonObject.addProperty("filename", memoryMomentModel.getFilename());
            jsonObject.addProperty("compressimgurl", memoryMomentModel.getImageUrl());
            jsonObject.addProperty("compressvideourl", memoryMomentModel.getVideoUrl());
            jsonObject.addProperty("description", memoryMomentModel.getContent());
            jsonObject.addProperty("length", memoryMomentModel.getVideoLength());
            jsonObject.addProperty("type", String.valueOf(memoryMomentModel.getMomentType()));
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }


    /**
     * Saves the edited moment list as Gson JSON in datajson and updates the existing row.
     */
    private void updateDataBase() {
        Gson gson=new Gson();
        String dataJson = gson.toJson(classMemoryEventModel.getMemoryMomentModels());
        classMemoryEventModel.setDatajson(dataJson);
        GreenDaoHelper.getInstance()
                .getClassMemoryEventModelDao()
                .update(classMemoryEventModel);
    }

    public Class_MemoryMomentUpdateTask withClassMemoryEventModel(ClassMemoryEventModel classMemoryEventModel) {
        this.classMemoryEventModel = classMemoryEventModel;
        return this;
    }

    public Class_MemoryMomentUpdateTask withUserid(String userid){
        this.userid=userid;
        return this;
    }
    public Class_MemoryMomentUpdateTask withNoteid(String noteid){
        this.noteid=noteid;
        return this;
    }

    public Class_MemoryMomentUpdateTask withMemoryMomentModel(MemoryMomentModel memoryMomentModel){
        this.memoryMomentModel=memoryMomentModel;
        return this;
    }

    /**
     * Sets the new text for the moment; run applies it before sending and undoes it if the server
     * rejects it.
     */
    public Class_MemoryMomentUpdateTask withDescription(String description){this.description=description;return this;}
}
