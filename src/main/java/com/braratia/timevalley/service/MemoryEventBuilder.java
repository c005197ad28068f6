/*
 * Builds personal memory event models, each stamped with the current user's owner id and carrying
 * its moments as a JSON array in the data field. Text events wrap the title in a single text
 * moment made by MemoryMomentBuilder, while image events serialise a moment list supplied by the
 * caller. The Gson, the moment builder and the owner id are created lazily and reused by the same
 * instance.
 */
package com.braratia.timevalley.service;

import com.google.gson.Gson;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryEventBuilder {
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
     * Parsed from the configured JID on first call and cached; the SDK must already hold a data
     * configuration at that point.
     */
    private String getOwnerJID() {
        if(ownerJID == null) {
            ownerJID = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        }
        return ownerJID;
    }

    public MemoryEventModel createTextModel(String title, String timestamp){
        MemoryEventModel memoryEventModel = new MemoryEventModel();
        memoryEventModel.setTitle(title);
        memoryEventModel.setTimestamp(timestamp);
        memoryEventModel.setOwnerjid(getOwnerJID());

        Gson gson = getGson();
        MemoryMomentModel memoryMomentModel = getMemoryMomentBuilder().createTextModel(title);
        // A one-element list keeps the stored JSON an array, the same shape createImageModel
        // writes.
        ArrayList<MemoryMomentModel> memoryEventModels = new ArrayList<>(1);
        memoryEventModels.add(memoryMomentModel);
        String dataJson = gson.toJson(memoryEventModels);
        memoryEventModel.setDatajson(dataJson);
        return memoryEventModel;
    }

    public MemoryEventModel createImageModel(String title, String timeStamp,
                                             List<MemoryMomentModel> memoryMomentModels){
        MemoryEventModel memoryEventModel = new MemoryEventModel();
        memoryEventModel.setTitle(title);
        memoryEventModel.setTimestamp(timeStamp);
        memoryEventModel.setOwnerjid(getOwnerJID());
        // The list is stored as given and also serialised; Gson writes a null list as the string
        // null.
        memoryEventModel.setMemoryMomentModels(memoryMomentModels);
        Gson gson = getGson();

        String dataJson = gson.toJson(memoryMomentModels);
        memoryEventModel.setDatajson(dataJson);

        return memoryEventModel;
    }

}
