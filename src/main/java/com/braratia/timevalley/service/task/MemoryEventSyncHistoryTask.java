/*
 * Downloads the current user's diary list from the server and replaces that user's locally stored
 * memory events with it. run fetches through TimeHutDataFacade and, only when ZHGUtils.checkJson
 * accepts the response, hands the list to handleMemoryEventJsonData. That method turns each entry
 * into a MemoryEventModel, parsing image and video moments from the entry's JSON content with
 * parseJson. It then deletes the user's old rows and inserts the new ones in one transaction.
 */
package com.braratia.timevalley.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.MemoryEventJsonData;
import com.braratia.timevalley.data.bean.MemoryEventListJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.MemoryEventModelDao;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.service.MemoryEventBuilder;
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
 * 同步历史记录
 */
public abstract class MemoryEventSyncHistoryTask extends SafeAsyncTask<Object, Integer, Boolean> {

    @Override
    protected Boolean run(Object... params) {
        TimeHutDataFacade timeHutDataFacade = new TimeHutDataFacade();
        // The user id is the JID reduced by StringUtils.parseName, and the delete below uses the
        // same reduction as its Ownerjid key, so the two must stay in step.
        String userid = StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid());
        BaseJsonData<MemoryEventListJsonData> jsonData = null;
        try {
            // Any exception leaves jsonData null, and a failed check then returns false without
            // touching the database.
            jsonData = timeHutDataFacade.getDiaryList(userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ZHGUtils.checkJson(jsonData, -1)) {
            List<MemoryEventJsonData> memoryEventJsonDatas = jsonData.getResultData().getList();
            handleMemoryEventJsonData(memoryEventJsonDatas);
            return true;
        } else {
            return false;
        }

    }

    private void handleMemoryEventJsonData(List<MemoryEventJsonData> eventJsonDatas) {
        final List<MemoryEventModel> memoryEventModelList = new ArrayList<>();
        final MemoryEventBuilder memoryEventBuilder = new MemoryEventBuilder();
        MemoryMomentBuilder memoryMomentBuilder = new MemoryMomentBuilder();
        // Walks the server list from last to first, so models are added in reverse order of the
        // response.
        for (int i = eventJsonDatas.size() - 1; i >= 0; i--) {
            MemoryEventJsonData memoryEventJsonData = eventJsonDatas.get(i);
            MemoryEventModel memoryEventModel = null;
            String content = memoryEventJsonData.getContent();
            String title = memoryEventJsonData.getTitle();
            String datatime = memoryEventJsonData.getDatetime();
            String noteId = memoryEventJsonData.getNoteid();
            // Notetype 0 is a text-only event built from the title. Any other type parses content
            // as a moment array, and an entry whose array yields no moments is skipped by continue
            // and never saved. A non-numeric notetype throws NumberFormatException out of run.
            switch (Integer.valueOf(memoryEventJsonData.getNotetype())) {
                case 0:
                    memoryEventModel = memoryEventBuilder.createTextModel(title, datatime
                    );
                    break;
                default:
                    List<MemoryMomentModel> memoryMomentModels = parseJson(memoryMomentBuilder, content);
                    if (memoryMomentModels != null && memoryMomentModels.size() != 0)
                        memoryEventModel = memoryEventBuilder.createImageModel(title,
                                datatime,
                                memoryMomentModels);
                    else
                        continue;
                    break;
            }

            memoryEventModel.setNoteid(noteId);
            memoryEventModelList.add(memoryEventModel);
        }
        // Removes every stored event owned by the current user before inserting the fresh list, so
        // the table mirrors the server; an empty server list therefore clears the user's events.
        MemoryEventModelDaoImpl.delete(new Property[]{MemoryEventModelDao.Properties.Ownerjid},
                new String[]{StringUtils.parseName(TimeValleySDK.getInstance().getDataConfiguration().getJid())});
        //android:尝试保存对象到数据库,插入或替换
        GreenDaoHelper.getInstance().getMemoryEventModelDao().insertOrReplaceInTx(memoryEventModelList);
    }


    private List<MemoryMomentModel> parseJson(MemoryMomentBuilder memoryMomentBuilder, String json) {
        List<MemoryMomentModel> memoryMomentModels = new ArrayList<>(9);
        try {
            // Content that is not a JSON array throws here and yields an empty list. A
            // JSONException on a later element stops the loop there and returns the moments
            // already built, so a partial event can be saved.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MemoryMomentModel memoryMomentModel = null;
                int type = Integer.valueOf(jsonObject.getString("type"));
                String description = "";
                // Description is optional: when it is missing it stays an empty string and parsing
                // goes on.
                try {
                    description = jsonObject.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String compressimgurl = jsonObject.getString("compressimgurl");
                int compressimgheight = jsonObject.getInt("compressimgheight");
                int compressimgwidth = jsonObject.getInt("compressimgwidth");
                // Type 1 is an image. Any other value is read as a video and also needs length and
                // compressvideourl, otherwise the outer catch ends parsing.
                if (type == 1)
                    memoryMomentModel = memoryMomentBuilder.createImageModel(description, compressimgurl, compressimgwidth, compressimgheight);
                else {
                    int length = jsonObject.getInt("length");
                    String compressvideourl = jsonObject.getString("compressvideourl");
                    memoryMomentModel = memoryMomentBuilder.createVideoModel(description, compressimgurl, compressvideourl, compressimgwidth,
                            compressimgheight,
                            length);
                }
                memoryMomentModels.add(memoryMomentModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memoryMomentModels;
    }
}
