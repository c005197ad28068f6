/*
 * Exercises the moments cache under Robolectric by saving talks, comments and id records through
 * the DAO classes and reading them back through TalkingIP and the DAOs. setUp must run first: it
 * initialises the SDK with the test application, sets a data configuration whose jid is ME, and
 * stores ME's profile if none is cached. The assertions fix the cache's rules: comments are scoped
 * to the owner they were saved for, a saved list of talks replaces the cached ones, and the id
 * record reads back the newest id saved.
 */
package com.elviria.moments.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braratia.timevalley.DataConfiguration;
import com.elviria.moments.FriendsMomentsSDK;
import com.elviria.moments.MApplication;
import com.elviria.moments.model.comment.bll.Comment;
import com.elviria.moments.model.individualInfo.IndividualInfoIP;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.TalkingIP;
import com.elviria.moments.model.talking.bll.CompressImgModel;
import com.elviria.moments.model.talking.bll.Talking;
import com.elviria.moments.model.talking.bll.Talkings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The local cache the timeline, the send and the comments work on, through the *DaoImpl classes.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsDaoTest {
	/**
	 * The local user's jid, which is configured in setUp, owns every talk and is the owner the
	 * comment queries are expected to filter on.
	 */
	static final String ME = "u1@host";

	@Before
	public void setUp() {
		// init has to come first, because getInstance on the next line needs the initialised SDK
		// to take the configuration.
		FriendsMomentsSDK.init(RuntimeEnvironment.getApplication(), null);
		FriendsMomentsSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().jid(ME).webUrl("http://127.0.0.1:9").build());
		// Saving only when no profile is cached keeps repeated setUp runs from adding a second
		// profile row.
		if (IndividualInfoIP.getLocalData() == null) {
			IndividualInfoDaoImpl.save(new IndividualInfo(null, ME, "Ann", null));
		}
	}

	static Talking talk(String talkId, String userId) {
		// Every talk is owned by ME; only the sender's userId and the "hello " text, which ends
		// with the id, differ between calls.
		return new Talking(null, "Bob", userId, null, "hello " + talkId, null, "2015年09月06日 12:31:0" + talkId.length(), talkId, Talking.talkSendBySelfOrOther, 0, ME);
	}

	static Comment comment(String talkId, String commentId, String from, String owner) {
		// The from value fills two fields, and the last argument is the local user the row is kept
		// for.
		return new Comment(null, Comment.comment_type_ping, 0, "Bob", "u2@host", "", from, from, "", "hi", talkId, commentId, "now", owner);
	}

	@Test
	public void talksAndCommentsRoundTrip() {
		Talking mine = talk("t1", ME);
		// The images are set here so that queryByTalkId can later return them.
		mine.setImages(new CompressImgModel("a.jpg.png", 130, 130, null));
		TalkingDaoImpl.save(Arrays.asList(mine));
		CommentDaoImpl.save(comment("t1", "c1", ME, ME));
		// A row kept for another local user is never shown to this one.
		CommentDaoImpl.save(comment("t1", "c2", "u2@host", "u2@host"));

		// Only c1 is attached to t1, because c2 was saved for another owner.
		Talkings local = TalkingIP.getLocalData(0);
		assertEquals(1, local.list.size());
		assertEquals("t1", local.list.get(0).getTalkId());
		assertEquals(1, local.list.get(0).commentList.size());
		assertEquals("c1", local.list.get(0).commentList.get(0).getCommentId());

		// The send reads the talk back by its local id and needs its images.
		assertNotNull(TalkingDaoImpl.queryByTalkId(ME, "t1").getImages());

		CommentDaoImpl.deleteById("t1", "c1");
		// query("t1") is empty even though c2 is still stored for t1, which shows that query also
		// leaves out other owners' rows.
		assertTrue(CommentDaoImpl.query("t1").isEmpty());

		// A loaded page replaces the cached talks.
		TalkingDaoImpl.save(Arrays.asList(talk("t2", "u2@host")));
		List<Talking> talks = TalkingDaoImpl.query(ME);
		// Only t2 is left, because the second save dropped t1.
		assertEquals(1, talks.size());
		assertEquals("t2", talks.get(0).getTalkId());

		TalkingNewOldIdDaoImpl.save(new TalkingNewOldId(null, 5, 1));
		TalkingNewOldIdDaoImpl.save(new TalkingNewOldId(null, 9, 1));
		// After ids 5 and then 9 were saved, the record reads back 9.
		assertEquals(9, TalkingNewOldIdDaoImpl.query().getNewestid());
	}
}
