/*
 * Background task that downloads the full note list of one class for the current user and replaces
 * the local copy with it. run fetches the list through TimeHutClassDataFacade.getDiaryList and,
 * only for a reply passing ZHGUtils.checkJson, hands it to handleMemoryEventJsonData. That method
 * turns each entry into a ClassMemoryEventModel: a text note for notetype 0, otherwise a note
 * built from the moments parsed out of its content JSON. All stored rows for this owner and class
 * are deleted before the rebuilt ones are inserted, so notes absent from the reply disappear
 * locally. classid must be set through withClassid first.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.MemoryEventJsonData;
import com.braratia.timevalley.data.bean.MemoryEventListJsonData;
import com.braratia.timevalley.data.facade.TimeHutClassDataFacade;
import com.braratia.timevalley.db.dao.ClassMemoryEventModelDao;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.ClassMemoryEventBuilder;
import com.braratia.timevalley.service.MemoryMomentBuilder;
import com.braratia.timevalley.utils.StringUtils;
import com.braratia.timevalley.utils.ZHGUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步学段数据
 */
public abstract class Class_MemoryEventSyncHistoryTask extends SafeAsyncTask<Object, Integer, Boolean> {

    /**
     * Class being synced; it is used in the request, in every model built and in the delete
     * filter.
     */
    private String classid;

    @Override
    protected Boolean run(Object... params) {
        TimeHutClassDataFacade timeHutClassDataFacade=new TimeHutClassDataFacade();
        String userid=TimeValleySDK.getInstance().getDataConfiguration().getJid();
        userid= StringUtils.parseName(userid);
        BaseJsonData<MemoryEventListJsonData> jsonData=null;
        try{
            // An exception leaves jsonData null, and the task returns false without touching the
            // database.
            jsonData=timeHutClassDataFacade.getDiaryList(userid,classid);
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean result=false;
        if(ZHGUtils.checkJson(jsonData,-1)){
            List<MemoryEventJsonData> memoryEventJsonDatas = jsonData.getResultData().getList();
            handleMemoryEventJsonData(memoryEventJsonDatas);
            // True means the reply was accepted and the local rows for this class were rewritten.
            result=true;
        }
        return result;
    }

    private void handleMemoryEventJsonData(List<MemoryEventJsonData> eventJsonDatas) {
        List<ClassMemoryEventModel> memoryEventModelList = new ArrayList<ClassMemoryEventModel>();
        ClassMemoryEventBuilder memoryEventBuilder = new ClassMemoryEventBuilder();
        MemoryMomentBuilder memoryMomentBuilder = new MemoryMomentBuilder();
        // Walks the reply from last to first, so for a reply [A, B, C] the list to insert is built
        // as C, B, A.
        for (int i = eventJsonDatas.size() - 1; i >= 0; i--) {
            MemoryEventJsonData memoryEventJsonData = eventJsonDatas.get(i);
            String content = memoryEventJsonData.getContent();
            String title = memoryEventJsonData.getTitle();
            String datatime = memoryEventJsonData.getDatetime();
            String noteId = memoryEventJsonData.getNoteid();
            ClassMemoryEventModel classMemoryEventModel = null;
            // A non-numeric notetype makes Integer.valueOf throw, and this method does not catch
            // it.
            int notetype = Integer.valueOf(memoryEventJsonData.getNotetype());
            switch (notetype) {
                case 0:
                    classMemoryEventModel = memoryEventBuilder.createTextModel(title, datatime,classid);
                    break;
                default:
                    // Any non-zero type is handled as a media note whose content is a JSON array
                    // of moments.
                    List<MemoryMomentModel> memoryMomentModels = parseJson(memoryMomentBuilder, content);
                    // A media note with no parsed moments is skipped, so it is neither built nor
                    // stored.
                    if (memoryMomentModels == null || memoryMomentModels.size() == 0)
                        continue;
                    classMemoryEventModel = memoryEventBuilder.createImageModel(title, datatime, memoryMomentModels,classid);
                    break;
            }
            // The server noteid is kept on the model so the delete and update tasks can address
            // this note later.
            classMemoryEventModel.setNoteid(noteId);
            memoryEventModelList.add(classMemoryEventModel);
        }
        // Deletes every stored row matching both the parsed owner jid and this classid, then
        // inserts the rebuilt list in one transaction; rows of other classes are left alone.
        ClassMemoryEventModelDaoImpl.delete(new Property[]{
                        ClassMemoryEventModelDao.Properties.Ownerjid,
                        ClassMemoryEventModelDao.Properties.Classid
                },
                new String[]{
                        StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid()),classid
                });
        GreenDaoHelper.getInstance().getClassMemoryEventModelDao().insertOrReplaceInTx(memoryEventModelList);
    }

    /**
     * Builds moments from a JSON array and stops at the first JSONException, returning the moments
     * parsed so far. For example, a three-item array whose second item lacks compressimgurl yields
     * a list holding only the first moment, and an unparseable string yields an empty list.
     */
    private List<MemoryMomentModel> parseJson(MemoryMomentBuilder memoryMomentBuilder, String json) {
        List<MemoryMomentModel> memoryMomentModels = new ArrayList<MemoryMomentModel>(9);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String type = jsonObject.getString("type");
                // Type 1 builds an image moment; any other number builds a video moment, which
                // also needs length and compressvideourl.
                int imageType = Integer.valueOf(type);//type=1：图片  其他：视频
                String description = "";
                // description is optional: when it is missing, the moment gets an empty
                // description and parsing goes on.
                try {
                    description = jsonObject.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String compressimgurl = jsonObject.getString("compressimgurl");
                int compressimgheight = jsonObject.getInt("compressimgheight");
                int compressimgwidth = jsonObject.getInt("compressimgwidth");
                MemoryMomentModel memoryMomentModel = null;
                if (imageType == 1)
                    memoryMomentModel = memoryMomentBuilder.createImageModel(description, compressimgurl, compressimgwidth, compressimgheight);
                else {
                    int length = jsonObject.getInt("length");
                    String compressvideourl = jsonObject.getString("compressvideourl");
                    memoryMomentModel = memoryMomentBuilder.createVideoModel(description, compressimgurl, compressvideourl, compressimgwidth, compressimgheight, length);
                }
                memoryMomentModels.add(memoryMomentModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memoryMomentModels;
    }

    /**
     * Fluent setter for the class to sync; returns this for chaining.
     */
    public Class_MemoryEventSyncHistoryTask withClassid(String classid) {
        this.classid = classid;
        return this;
    }
}
