/*
 * Checks the diary tables through the SDK's DAO helper: inserted rows get growing ids, and the
 * static query methods of the Impl classes filter by owner and, for class rows, by class id,
 * returning newest first in pages of twenty. setUp configures the SDK before each test, because
 * the helper is used right after.
 */
package com.braratia.timevalley.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braratia.timevalley.DataConfiguration;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.db.dao.impl.ClassMemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.impl.MemoryEventModelDaoImpl;
import com.braratia.timevalley.db.dao.model.ClassMemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.service.MemoryEventBuilder;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryEventModelDaoTest {

    @Before
    public void setUp() throws Exception {
        startSdk();
    }

    @Test
    public void pageQueryGivesTwentyOfTheOwnersRowsNewestFirst() {
        MemoryEventModelDao dao = GreenDaoHelper.getInstance().getMemoryEventModelDao();
        MemoryEventBuilder builder = new MemoryEventBuilder();
        long lastId = 0;
        // 21 rows are one more than a page, so the first page holds diary 20 down to diary 1 and
        // the page at offset 20 holds only diary 0.
        for (int i = 0; i < 21; i++) {
            MemoryEventModel model = builder.createTextModel("diary " + i, "t" + i);
            dao.insert(model);
            assertTrue(model.getId() > lastId);
            lastId = model.getId();
        }
        // A row of another owner, which neither page may include.
        MemoryEventModel other = builder.createTextModel("someone else's", "t");
        other.setOwnerjid("u2");
        dao.insert(other);

        List<MemoryEventModel> firstPage = MemoryEventModelDaoImpl.query("u1", 0);
        List<MemoryEventModel> secondPage = MemoryEventModelDaoImpl.query("u1", 20);

        assertEquals(20, firstPage.size());
        assertEquals("diary 20", firstPage.get(0).getTitle());
        assertEquals(1, secondPage.size());
        assertEquals("diary 0", secondPage.get(0).getTitle());
    }

    @Test
    public void classRowsKeepTheirClassAndPageQueryFiltersByIt() {
        ClassMemoryEventModelDao dao = GreenDaoHelper.getInstance().getClassMemoryEventModelDao();
        // Both rows have owner u1, so only the class id c1 can account for the single result.
        ClassMemoryEventModel inClass = new ClassMemoryEventModel(null, "u1", "n1", "class diary", null, "c1", "t1", "[]");
        ClassMemoryEventModel otherClass = new ClassMemoryEventModel(null, "u1", "n2", "other class", null, "c2", "t2", "[]");
        dao.insert(inClass);
        dao.insert(otherClass);

        assertNotNull(inClass.getId());
        List<ClassMemoryEventModel> rows = ClassMemoryEventModelDaoImpl.query("u1", 0, "c1");
        assertEquals(1, rows.size());
        assertEquals(inClass.getId(), rows.get(0).getId());
        assertEquals("class diary", rows.get(0).getTitle());
        assertEquals("c1", rows.get(0).getClassid());
    }

    /** Gives the time valley SDK, which the app starts at launch, the account the host hands it. */
    public static void startSdk() {
        // Public and static so other tests can set the SDK up the same way before they touch the
        // DAO helper.
        TimeValleySDK.getInstance().setDataConfiguration(new DataConfiguration.Builder()
                .webUrl("http://server.test/").uploadUrl("http://server.test/upload")
                .downloadUrl("http://server.test/files/").jid("u1@school.test").nickname("u1").canUpdate(true).build());
    }
}
