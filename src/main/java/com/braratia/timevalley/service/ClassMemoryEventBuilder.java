/*
 * Builds class memory event models stamped with the current user's owner id and a class id,
 * storing their moments as a JSON array in the data field. The text path makes one text moment
 * from the title through MemoryMomentBuilder, while the image path takes ready moments from the
 * caller. Helpers create the Gson, the moment builder and the owner id lazily on first use and
 * reuse them for later calls on the same instance.
 */
package com.braratia.timevalley.service;

import com.google.gson.Gson;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassMemoryEventBuilder {
    public static final int TYPE_TEXT  = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private MemoryMomentBuilder memoryMomentBuilder;

    private Gson gson;
    private String ownerJID;

    private Gson getGson() {
        if(gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private MemoryMomentBuilder getMemoryMomentBuilder() {
        if(memoryMomentBuilder == null) {
            memoryMomentBuilder = new MemoryMomentBuilder();
        }
        return memoryMomentBuilder;
    }
    /**
     * Read once from the SDK data configuration and cached, so a later change to the configured
     * JID is not seen by this instance.
     */
    private String getOwnerJID() {
        if(ownerJID == null) {
            ownerJID = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        }
        return ownerJID;
    }

    public ClassMemoryEventModel createTextModel(String title, String timestamp, String classid) {
        ClassMemoryEventModel classMemoryEventModel = new ClassMemoryEventModel();
        classMemoryEventModel.setTitle(title);
        classMemoryEventModel.setTimestamp(timestamp);
        classMemoryEventModel.setOwnerjid(getOwnerJID());
        classMemoryEventModel.setClassid(classid);

        Gson gson = getGson();
        // The title doubles as the moment's content, and the one-element list serialises to a JSON
        // array such as [{...}], so text and image events share one data shape.
        MemoryMomentModel memoryMomentModel = getMemoryMomentBuilder().createTextModel(title);
        ArrayList<MemoryMomentModel> memoryEventModels = new ArrayList<>(1);
        memoryEventModels.add(memoryMomentModel);
        String dataJson = gson.toJson(memoryEventModels);
        classMemoryEventModel.setDatajson(dataJson);
        return classMemoryEventModel;
    }

    public ClassMemoryEventModel createImageModel(String title, String timeStamp,
                                             List<MemoryMomentModel> memoryMomentModels, String classid){
        ClassMemoryEventModel classMemoryEventModel = new ClassMemoryEventModel();
        classMemoryEventModel.setTitle(title);
        classMemoryEventModel.setTimestamp(timeStamp);
        classMemoryEventModel.setOwnerjid(getOwnerJID());
        classMemoryEventModel.setClassid(classid);

        // Unlike the text path, the moment list is also kept on the model alongside its JSON copy.
        classMemoryEventModel.setMemoryMomentModels(memoryMomentModels);
        Gson gson = getGson();
        String dataJson = gson.toJson(memoryMomentModels);
        classMemoryEventModel.setDatajson(dataJson);
        return classMemoryEventModel;
    }

}
