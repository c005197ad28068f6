/*
 * Changes the description of one moment inside a stored diary event and pushes the whole moment
 * array to the server. run edits the in-memory models first so getMemoryJsonData serializes the
 * new text. On success it saves the model and posts a successful MemoryEventHandlerEvent of kind
 * 2. On failure it restores the old description and title and returns false. The event, moment,
 * ids and description must all be set through the with* setters before run.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.event.MemoryEventHandlerEvent;
import com.braratia.timevalley.utils.ZHGUtils;

import java.util.List;

public abstract class MemoryMomentUpdateTask extends SafeAsyncTask<Object, Object, Boolean> {
    private MemoryEventModel memoryEventModel;
    private String userid, noteid;
    private MemoryMomentModel memoryMomentModel;
    private String description;

    @Override
    protected Boolean run(Object... params) {
        final TimeHutDataFacade timeHutDataFacade = new TimeHutDataFacade();
        BaseJsonData<?> baseJsonData = null;
        // The old description and title are kept so they can be put back if the server rejects the
        // change.
        final String nativeDescription = memoryMomentModel.getContent();
        final String nativeTitle = memoryEventModel.getTitle();
        memoryMomentModel.setContent(description);
        final int memoryEventSize = memoryEventModel.getMomentModelCount();
        // An event with exactly one moment has its title follow that moment's text. Example: one
        // moment, new description "beach", so the title sent and stored is "beach". With three
        // moments the original title is sent unchanged.
        if (memoryEventSize == 1)
            memoryEventModel.setTitle(description);
        final String json = getMemoryJsonData();
        try {
            baseJsonData = timeHutDataFacade.updateDiary(userid, noteid, memoryEventSize == 1 ? description : nativeTitle, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ZHGUtils.checkJson(baseJsonData, -1)) {
            updateDataBase();
            final MemoryEventHandlerEvent memoryEventHandlerEvent = new MemoryEventHandlerEvent(2);
            memoryEventHandlerEvent.setMemoryEventModel(memoryEventModel);
            memoryEventHandlerEvent.setSuccess(true);
            BaseController.post(memoryEventHandlerEvent);
            return true;
        } else {
            // Restores the in-memory models so a rejected edit leaves no trace; the database was
            // not written on this path.
            memoryMomentModel.setContent(nativeDescription);
            memoryEventModel.setTitle(nativeTitle);
            return false;
        }

    }

    /**
     * Builds the server's moment array using the same keys that
     * MemoryEventSyncHistoryTask.parseJson reads. Type is written as a string because that parser
     * reads it with getString and Integer.valueOf. Every key is written for every moment, video
     * fields included on images.
     */
    protected String getMemoryJsonData() {
        JsonArray jsonArray = new JsonArray();
        List<MemoryMomentModel> memoryMomentModelList = memoryEventModel.getMemoryMomentModels();
        int size = memoryMomentModelList.size();
        for (int i = 0; i < size; i++) {
            MemoryMomentModel memoryMomentModel = memoryMomentModelList.get(i);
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

    private void updateDataBase() {
        final Gson gson = new Gson();
        // Stores Gson's own serialization of the moment objects, a different format from the
        // server JSON built above.
        final String dataJson = gson.toJson(memoryEventModel.getMemoryMomentModels());
        memoryEventModel.setDatajson(dataJson);
        GreenDaoHelper.getInstance().getMemoryEventModelDao().update(memoryEventModel);
    }

    public MemoryMomentUpdateTask withMemoryEventModel(MemoryEventModel memoryEventModel) {
        this.memoryEventModel = memoryEventModel;
        return this;
    }

    public MemoryMomentUpdateTask withUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public MemoryMomentUpdateTask withNoteid(String noteid) {
        this.noteid = noteid;
        return this;
    }

    public MemoryMomentUpdateTask withMemoryMomentModel(MemoryMomentModel memoryMomentModel) {
        this.memoryMomentModel = memoryMomentModel;
        return this;
    }

    public MemoryMomentUpdateTask withDescription(String description) {
        this.description = description;
        return this;
    }

}
