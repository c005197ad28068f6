package com.braratia.timevalley.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.timevalley.R;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.ui.activity.WriteDiaryActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Writing a text diary: the text is queued for upload and the upload service is started for it;
 * an empty text is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDiaryFragmentTest {

    private WriteDiaryActivity activity;

    @Before
    public void setUp() throws Exception {
        startSdk();
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void emptyDiaryIsRefusedWithTheCodesMessage() {
        activity.findViewById(R.id.tv_send).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.chat_content_is_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(GreenDaoHelper.getInstance().getUploadDataModelDao().loadAll().isEmpty());
    }

    @Test
    public void sentDiaryIsQueuedForUpload() throws Exception {
        ((EditText) activity.findViewById(R.id.et_diary)).setText("a day at school");
        activity.findViewById(R.id.tv_send).performClick();
        for (int i = 0; i < 50 && GreenDaoHelper.getInstance().getUploadDataModelDao().loadAll().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        List<UploadDataModel> queued = GreenDaoHelper.getInstance().getUploadDataModelDao().loadAll();
        assertEquals(1, queued.size());
        UploadDataModel upload = queued.get(0);
        assertEquals(Integer.valueOf(0), upload.getImagenum());
        assertEquals(Integer.valueOf(0), upload.getVideonum());
        assertEquals("u1", upload.getOwnerjid());
        assertEquals("a day at school", new Gson().fromJson(upload.getJsondata(), MemoryEventModel.class).getTitle());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(MemoryEventUploadService.class.getName(), service.getComponent().getClassName());
        assertEquals(upload.getId(), service.getStringExtra("id"));
    }

    /**
     * Starts the time valley SDK on this test's application, as the host app does at launch, with
     * the singletons of an earlier test dropped first.
     */
    static void startSdk() throws Exception {
        Field field = TimeValleySDK.class.getDeclaredField("mTimeValleySDK");
        field.setAccessible(true);
        field.set(null, null);
        GreenDaoHelper.destory();
        DatabaseDaoHelper.destory();
        TimeValleySDK.init(RuntimeEnvironment.getApplication(), null);
        TimeValleySDK.getInstance().setDataConfiguration(new DataConfiguration.Builder()
                .webUrl("http://server.test/").uploadUrl("http://server.test/upload")
                .downloadUrl("http://server.test/files/").jid("u1@school.test").nickname("u1").canUpdate(true).build());
    }
}
