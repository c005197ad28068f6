/*
 * Checks that SendTextEventStrategy treats a refused diary reply and a missing (null) reply the
 * same way: no memory event is saved, the stored upload row ends with progress -1, and the
 * listener hears one failure per reply. setUp stores a text diary as the Gson JSON payload of an
 * upload row. It then builds the strategy around that row with a listener that logs each callback,
 * and has the strategy parse the row before any test feeds it a reply.
 */
package com.braratia.timevalley.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.MemoryEventModelDaoTest;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.MemoryEventBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a diary upload that the server refuses or never answers: only the failed upload row
 * stays (an accepted one is TimeValleyFlowTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SendTextEventStrategyTest {

    /**
     * Callback names in call order, so a whole sequence can be compared as one string such as
     * "[failure, failure]".
     */
    private final List<String> events = new ArrayList<>();
    private UploadDataModel uploadDataModel;
    private SendTextEventStrategy strategy;

    @Before
    public void setUp() throws Exception {
        MemoryEventModelDaoTest.startSdk();
        MemoryEventModel diary = new MemoryEventBuilder().createTextModel("hello", "2015-03-31 15:56:38");
        uploadDataModel = new UploadDataModelBuilder().jsonData(new Gson().toJson(diary)).build();
        // Inserting gives the row the id the test later loads it back by, so the progress check
        // reads the database and not this object.
        GreenDaoHelper.getInstance().getUploadDataModelDao().insert(uploadDataModel);
        strategy = new SendTextEventStrategy(uploadDataModel, new MemoryEventUploadService.EventSendingListener() {
            public void onStart(UploadDataModel model) {
                events.add("start");
            }

            public void onSuccess(UploadDataModel model) {
                events.add("success");
            }

            public void onProgress(UploadDataModel model) {
                events.add("progress");
            }

            public void onFailure(UploadDataModel model) {
                events.add("failure");
            }
        });
        strategy.parseUploadData(uploadDataModel);
    }

    /**
     * The TypeToken keeps the WriteDiaryResultJsonData type argument, which a plain class literal
     * would lose to erasure, so Gson fills the nested result with that type.
     */
    private static BaseJsonData<WriteDiaryResultJsonData> reply(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseJsonData<WriteDiaryResultJsonData>>() {
        }.getType());
    }

    @Test
    public void refusedOrMissingReplyKeepsOnlyTheFailedUploadRow() {
        strategy.handleResult(reply("{\"status\":\"false\",\"message\":\"no\"}"));
        // A null reply stands for one that never came, and it must fail the same way as the
        // refusal above.
        strategy.handleResult(null);

        assertTrue(GreenDaoHelper.getInstance().getMemoryEventModelDao().loadAll().isEmpty());
        assertEquals(Integer.valueOf(-1),
                GreenDaoHelper.getInstance().getUploadDataModelDao().load(uploadDataModel.getId()).getProgress());
        assertEquals("[failure, failure]", events.toString());
    }
}
