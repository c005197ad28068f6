/*
 * Tests NoticeMsgDB and NoticeMsgStatusDB against a real database under Robolectric. setUp signs
 * in SELF, and the notice table used depends on the signed-in JID at the time of each call.
 * tearDown closes the GreenDaoHelper database and destroys the helper so each test begins with no
 * rows. Every DB call makes a new NoticeMsgDB, which shows that the data lives in the database and
 * not in the instance.
 */
package com.obtelor.android.project.readKids.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeModel;
import com.obtelor.android.project.readKids.model.noticeLogic.NoticeStatusModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NoticeMsgDBTest {

	/**
	 * The signed-in account, which is also the recipient of every notice built here.
	 */
	private static final String SELF = "me@school.cn";

	@Before
	public void setUp() {
		AccountManager.getInstance().setSelfJID(SELF);
	}

	@After
	public void tearDown() {
		// Each test opens its own database; the next one starts empty.
		GreenDaoHelper.getInstance().db.close();
		// The helper is destroyed after its db is closed, so the next getInstance opens a fresh
		// one.
		GreenDaoHelper.destory();
	}

	private static NoticeMsgDB noticeDB() {
		return new NoticeMsgDB(RuntimeEnvironment.getApplication(), null);
	}

	private static NoticeModel receivedNotice(String id) {
		NoticeModel notice = new NoticeModel();
		notice.setId(id);
		// This value matches the "0" that the tests pass as queryByID's second argument.
		notice.setSendORrcv(0);
		notice.setBody("sports day on friday");
		notice.setFromJID("teacher@school.cn");
		notice.setToJID(SELF);
		notice.setCreateTime("2015-03-31T15:56:38.505+0800");
		// A status of "0" makes the notice count as unread until it is marked read.
		notice.setSelfRRStatus("0");
		notice.setReadCount(3);
		return notice;
	}

	@Test
	public void aSavedNoticeIsReadBackAndCountsAsUnreadUntilMarkedRead() {
		noticeDB().save(receivedNotice("n1"));

		NoticeModel stored = noticeDB().queryByID("n1", "0");
		assertEquals("sports day on friday", stored.getBody());
		assertEquals("teacher@school.cn", stored.getFromJID());
		assertEquals(3, stored.getReadCount());
		// One row was saved, so one row is stored under n1.
		assertEquals(1, noticeDB().getCountByID("n1"));
		assertEquals(1, noticeDB().getUnreadCount());

		// The ids are passed in SQL quote form, already wrapped in single quotes.
		noticeDB().updateLotsOfReaded("'n1'");

		assertEquals(0, noticeDB().getUnreadCount());
		// Marking the notice read stores "2" as its status, and the unread count drops to 0.
		assertEquals("2", noticeDB().queryByID("n1", "0").getSelfRRStatus());
	}

	@Test
	public void eachAccountHasItsOwnNoticeTable() {
		noticeDB().save(receivedNotice("n2"));

		AccountManager.getInstance().setSelfJID("other@school.cn");
		// With another JID signed in, n2 is not found, and it returns once SELF is signed in
		// again.
		assertNull(noticeDB().queryByID("n2", "0"));

		AccountManager.getInstance().setSelfJID(SELF);
		assertEquals("sports day on friday", noticeDB().queryByID("n2", "0").getBody());
	}

	@Test
	public void aRecipientsReadStatusIsStoredAndCounted() {
		NoticeMsgStatusDB statusDB = new NoticeMsgStatusDB(RuntimeEnvironment.getApplication(), null);
		NoticeStatusModel status = new NoticeStatusModel();
		status.setId("n3");
		status.setToJID("parent1");
		status.setToName("Parent One");
		statusDB.save(status);
		// queryByID here counts the rows for the id whose named column equals the value; it is 0
		// because isRead was never set.
		assertEquals(0, statusDB.queryByID("n3", NoticeMsgStatusDB.ISREAD, "true"));

		status.setIsRead("true");
		status.setReadTime("2015-04-01T08:00:00.000+0800");
		// updateReaded stores the read flag and the time, and the count becomes 1 while toName
		// stays as saved.
		statusDB.updateReaded(status);

		assertEquals(1, statusDB.queryByID("n3", NoticeMsgStatusDB.ISREAD, "true"));
		assertEquals("Parent One", statusDB.queryListByWhere(NoticeMsgStatusDB.ID, "n3").get(0).getToName());
	}
}
