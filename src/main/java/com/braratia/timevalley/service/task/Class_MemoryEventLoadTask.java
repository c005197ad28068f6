/*
 * Background task that reads one page of the current user's class memory notes for a class from
 * the local database. It then unpacks each note's stored datajson into its list of
 * MemoryMomentModel. Page and class are set through withPageCount and withClassId before running,
 * and the paging itself is done by ClassMemoryEventModelDaoImpl.query.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载学段列表项
 */
public abstract class Class_MemoryEventLoadTask extends SafeAsyncTask<Object, Integer, List<ClassMemoryEventModel>> {

    /**
     * Page value handed to the DAO query; stays 0 unless withPageCount is called.
     */
    private int pageCount=0;
    private String classId;
    @Override
    protected List<ClassMemoryEventModel> run(Object... params) {
        List<ClassMemoryEventModel> memoryEventModels = new ArrayList<ClassMemoryEventModel>(20);
        String owerJid= TimeValleySDK.getInstance().getDataConfiguration().getJid();
        List<ClassMemoryEventModel> tempMemoryEventModels = ClassMemoryEventModelDaoImpl.query(StringUtils.parseName(owerJid),pageCount,classId);
        Gson gson=new Gson();
        int size=tempMemoryEventModels.size();
        for (int i = 0; i < size; i++) {
            ClassMemoryEventModel classMemoryEventModel = tempMemoryEventModels.get(i);
            String datajson = classMemoryEventModel.getDatajson();
            List<MemoryMomentModel> tempModels = null;
            try {
                // The anonymous TypeToken keeps the generic List<MemoryMomentModel> type, so Gson
                // builds MemoryMomentModel items rather than generic maps.
                tempModels = gson.fromJson(datajson, new TypeToken<List<MemoryMomentModel>>() {}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // On malformed JSON the note keeps whatever moment list it already had and is still
            // included in the result.
            if(tempModels!=null){
                classMemoryEventModel.setMemoryMomentModels(tempModels);
            }
        }
        // The result is a new list holding the same model objects, in the order the query returned
        // them.
        memoryEventModels.addAll(tempMemoryEventModels);
        return memoryEventModels;
    }

    public Class_MemoryEventLoadTask withPageCount(int pagecount) {
        this.pageCount = pagecount;
        return this;
    }

    public Class_MemoryEventLoadTask withClassId(String classId){
        this.classId=classId;
        return this;
    }
}
