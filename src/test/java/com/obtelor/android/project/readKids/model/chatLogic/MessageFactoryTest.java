/*
 * Drives MessageFactoryDF.dbOperation and MessageModelDaoImpl against a real greenDAO database
 * under Robolectric, with SELF signed in during setUp. tearDown closes and destroys GreenDaoHelper
 * so every test starts empty. After each write the tests clear the DaoSession's identity cache, so
 * reads come from the stored rows and not from the cached objects. The checks cover which fields
 * survive storage, the single sender link, scoping by recipient, and turning rows still marked as
 * sending into failed ones.
 */
package com.obtelor.android.project.readKids.model.chatLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

	private static final String SELF = "me@school.cn";
	/**
	 * The sender of every message built here.
	 */
	private static final String FRIEND = "friend@school.cn";

	@Before
	public void setUp() {
		AccountManager.getInstance().setSelfJID(SELF);
	}

	@After
	public void tearDown() {
		// Each test opens its own database; the next one starts empty.
		GreenDaoHelper.getInstance().db.close();
		GreenDaoHelper.destory();
	}

	private static MessageModel received(String msgID, String body) {
		// Builds a received text message ("0" in sendOrRcv) addressed to SELF, unread and not
		// sending, with resLength and latitude set so their storage can be checked.
		MessageModel msg = new MessageModel();
		msg.setMsgID(msgID);
		msg.setFromJID(FRIEND);
		msg.setToJID(SELF);
		msg.setBody(body);
		msg.setMime("MSG_MIME_TEXT");
		msg.setSendOrRcv("0");
		msg.setIsRead("false");
		msg.setIsSending("false");
		msg.setResLength(7);
		msg.setLatitude(31.25);
		msg.setTimeStamp("2015-03-31T15:56:38.505+0800");
		return msg;
	}

	@Test
	public void receivedMessagesAreStoredWithOneLinkToTheirSender() {
		MessageFactory factory = new MessageFactoryDF();
		// Passing true makes dbOperation store the message and record its sender in
		// LinkedContacts.
		factory.dbOperation(received("m1", "hello"), true);
		factory.dbOperation(received("m2", "again"), true);
		// Clearing the identity cache makes the query below load m1 from the database instead of
		// returning the cached object.
		GreenDaoHelper.getInstance().daoSession.clear();

		MessageModel stored = MessageModelDaoImpl.query("m1");
		assertEquals("hello", stored.getBody());
		assertEquals(FRIEND, stored.getFromJID());
		assertEquals("MSG_MIME_TEXT", stored.getMime());
		assertEquals(7, stored.getResLength());
		assertEquals(31.25, stored.getLatitude(), 0.0);
		// isForward was never set on the message, so MSG_UN_FORWARD must be filled in while
		// storing.
		assertEquals(Integer.valueOf(MessageModel.MSG_UN_FORWARD), stored.getIsForward());
		assertEquals("2015-03-31T15:56:38.505+0800", stored.getTimeStamp());

		List<LinkedContacts> links = LinkedContactsDaoImpl.query(
				new Property[] { LinkedContactsDao.Properties.OwnerJID }, new Object[] { SELF });
		// Two messages from the same friend leave a single link owned by SELF.
		assertEquals(1, links.size());
		assertEquals(FRIEND, links.get(0).getFromJID());
		assertFalse(links.get(0).getIsAssociated());
	}

	@Test
	public void aMessageForAnotherAccountIsNotFoundByTheSignedInOne() {
		MessageModel msg = received("m3", "not mine");
		msg.setToJID("other@school.cn");
		new MessageFactoryDF().dbOperation(msg, true);

		// m3 is addressed to another account, so it is not found while SELF is signed in.
		assertNull(MessageModelDaoImpl.query("m3"));
	}

	@Test
	public void messagesStillSendingAreMarkedFailed() {
		MessageModel sent = received("m4", "out");
		sent.setSendOrRcv("1");
		sent.setIsSending("true");
		// The row is inserted directly through the DAO, which puts it in the sending state without
		// going through the factory.
		GreenDaoHelper.getInstance().msgModelDao.insert(sent);

		// updateSendingStatus turns the sending row into a failed one, with isSending "false" and
		// isError "true".
		MessageModelDaoImpl.updateSendingStatus();
		GreenDaoHelper.getInstance().daoSession.clear();

		MessageModel after = MessageModelDaoImpl.query("m4");
		assertEquals("false", after.getIsSending());
		assertEquals("true", after.getIsError());
	}
}
