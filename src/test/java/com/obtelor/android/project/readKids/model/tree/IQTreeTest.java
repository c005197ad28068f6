/*
 * Feeds tree replies through IQTree.parseIQ, as the connection does, and reads the stored nodes
 * back through TreeDBOperation. setUp signs in SELF, whose JID becomes each node's owner, and
 * tearDown closes and destroys GreenDaoHelper so each test starts with an empty database. The
 * tests check the values derived while storing (path, level, jid, pinyin and search key) and that
 * a new tree replaces the account's old nodes.
 */
package com.obtelor.android.project.readKids.model.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtelor.android.project.readKids.BeemApplication;
import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import java.io.StringReader;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class IQTreeTest {

	private static final String SELF = "me@school.cn";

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

	/** Parses a tree reply the way the connection does, which stores its nodes. */
	private static void receiveTree(String json) throws Exception {
		// The JSON is wrapped in a treequery element in IQTree's namespace, with the JSON placed
		// inside its tree child.
		String xml = "<treequery xmlns=\"" + IQTree.nameSpace + "\"><tree>" + json + "</tree></treequery>";
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		// One next() moves the parser from the document start to the treequery start tag, where
		// parseIQ starts reading.
		parser.next();
		new IQTree().parseIQ(parser);
	}

	@Test
	public void treeNodesAreStoredWithPathLevelAndPinyin() throws Exception {
		// keyNm names the columns, and each row in "class" gives values in that order; the child
		// is listed before its parent, so the derived path does not rely on row order.
		receiveTree("{\"keyNm\":[\"nodeid\",\"nodename\",\"parentnodeid\",\"isparent\",\"bytalkjid\"],"
				+ "\"class\":[[\"2\",\"张三\",\"1\",\"0\",\"zhangsan\"],[\"1\",\"一年级\",\"0\",\"1\",\"\"]]}");

		List<TreeModel> contacts = TreeDBOperation.getAllContactNodes();
		// Only node 2 counts as a contact; node 1 is a parent.
		assertEquals(1, contacts.size());
		TreeModel child = contacts.get(0);
		assertEquals("张三", child.getNodename());
		// The path lists the parent's id and then the node's own id, each followed by a comma, and
		// a level of 1 marks the child of a top-level node.
		assertEquals("1,2,", child.getNodepath());
		assertEquals(Integer.valueOf(1), child.getLevel());
		// Only the start of the jid is fixed, because a domain is added after "@".
		assertTrue(child.getBytalkjid().startsWith("zhangsan@"));
		assertEquals(SELF, child.getOwnerJID());
		assertEquals("zhangsan", child.getPyCode());
		// The search key joins the full pinyin, the initials and the Chinese name, in that order.
		assertEquals("zhangsan,zs,张三", child.getSearchKey());

		TreeModel parent = TreeDBOperation.findNodesByNodeID(child.getParentnodeid());
		assertEquals("一年级", parent.getNodename());
		// The parent row's "1" is stored as "true".
		assertEquals("true", parent.getIsparent());
		assertEquals("", parent.getPyCode());
	}

	@Test
	public void aNewTreeReplacesTheAccountsOldNodes() throws Exception {
		receiveTree("{\"keyNm\":[\"nodeid\",\"nodename\",\"parentnodeid\",\"isparent\"],"
				+ "\"class\":[[\"1\",\"old\",\"0\",\"true\"]]}");
		receiveTree("{\"keyNm\":[\"nodeid\",\"nodename\",\"parentnodeid\",\"isparent\"],"
				+ "\"class\":[[\"5\",\"new\",\"0\",\"true\"]]}");

		List<TreeModel> nodes = TreeDBOperation.getAllNodes();
		// Only node 5 is left, because the second tree removed the first tree's node for this
		// account.
		assertEquals(1, nodes.size());
		assertEquals("new", nodes.get(0).getNodename());
	}
}
