/*
 * Sends an edited title and content for one stored diary event to the server. Only when the
 * response passes ZHGUtils.checkJson does it apply the title to the local MemoryEventModel,
 * rewrite its datajson, update its row and post a successful MemoryEventHandlerEvent of kind 2.
 * All with* setters must be called before run. On failure nothing local changes and run returns
 * false.
 */
package com.braratia.timevalley.service.task;

import android.text.TextUtils;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.facade.TimeHutDataFacade;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.event.MemoryEventHandlerEvent;
import com.braratia.timevalley.utils.ZHGUtils;

public abstract class MemoryEventUpdateTask extends SafeAsyncTask<Object, Object, Boolean> {
    private MemoryEventModel memoryEventModel;

    private String userid, noteid;

    private String content;

    private String title;

    @Override
    protected Boolean run(Object... params) {
        final TimeHutDataFacade timeHutDataFacade = new TimeHutDataFacade();
        BaseJsonData<?> baseJsonData = null;
        try {
            // Exceptions are swallowed, so a network failure becomes a null response and a false
            // result.
            baseJsonData = timeHutDataFacade.updateDiary(userid, noteid, title, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ZHGUtils.checkJson(baseJsonData, -1)) {
            updateDataBase();
            //发送成功事件
            final MemoryEventHandlerEvent memoryEventHandlerEvent=new MemoryEventHandlerEvent(2);
            memoryEventHandlerEvent.setMemoryEventModel(memoryEventModel);
            memoryEventHandlerEvent.setSuccess(true);
            BaseController.post(memoryEventHandlerEvent);
            return true;
        } else {
            return false;
        }
    }

    private void updateDataBase() {
        // A null or empty title keeps the stored title, although the server call above still
        // carried it.
        if (!TextUtils.isEmpty(title))
            memoryEventModel.setTitle(title);
        // With no photo or video the event is text only, and its first moment carries the text, so
        // it follows a non-empty title. This needs at least one moment, or get(0) throws.
        if (!TextUtils.isEmpty(title) && memoryEventModel.getVideoCount() < 1 && memoryEventModel.getPhotoCount() < 1) {
            memoryEventModel.getMemoryMomentModels().get(0).setContent(title);
        }
        final Gson gson = new Gson();
        // Datajson is rebuilt from the moment list so the stored JSON matches the text change
        // above; greenDAO's update only writes a row that already exists under the model's key.
        final String dataJson = gson.toJson(memoryEventModel.getMemoryMomentModels());
        memoryEventModel.setDatajson(dataJson);
        GreenDaoHelper.getInstance().getMemoryEventModelDao().update(memoryEventModel);
    }

    public MemoryEventUpdateTask withMemoryEventModel(MemoryEventModel memoryEventModel) {
        this.memoryEventModel = memoryEventModel;
        return this;
    }

    public MemoryEventUpdateTask withUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public MemoryEventUpdateTask withNoteid(String noteid) {
        this.noteid = noteid;
        return this;
    }

    public MemoryEventUpdateTask withContent(String content) {
        this.content = content;
        return this;
    }

    public MemoryEventUpdateTask withTitle(String title) {
        this.title = title;
        return this;
    }

}
