/*
 * Tests the vote tasks (submit, reply, full sync and questionnaire with photos) against an HTTP
 * server on a free loopback port. The server keeps the last body per path and, for requests that
 * are not multipart, the decoded form. It answers with the reply text a test puts in replies for
 * that path, or with an empty body. setUp also points the VoteSDK at this server and the account
 * u1, and tearDown stops the server and tears down the database helper. Each test therefore starts
 * with an empty store and fresh reply tables.
 */
package com.braratia.votesdk.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.ClientVoteModelDao;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.Property;

import javax.imageio.ImageIO;

/**
 * Rules and error paths of the vote tasks, against a small local server that records each
 * form it gets and answers with the reply set for its action.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTasksTest {

    private HttpServer server;
    private String base;
    /**
     * Keyed by request path, such as "/upload"; a path that is missing here gets an empty reply
     * body.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Decoded url-encoded fields per path. A later request to the same path replaces the earlier
     * entry.
     */
    private final Map<String, Map<String, String>> forms = new HashMap<>();
    /**
     * Raw bytes of the last body per path, multipart uploads included.
     */
    private final Map<String, byte[]> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] body = in.readAllBytes();
                bodies.put(path, body);
                // String.valueOf turns a missing header into "null", so a request without a
                // Content-Type is still parsed as a form and does not throw.
                if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart")) {
                    forms.put(path, parseForm(new String(body, StandardCharsets.UTF_8)));
                }
            }
            byte[] body = replies.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // The app starts the SDK at launch; the host hands it the account and the server.
        VoteSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().webUrl(base).uploadUrl(base + "upload")
                .downloadUrl(base + "files/").jid("u1").nickname("Ann").build());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the database between tests, so rows inserted by one test do not show up in
        // another.
        DatabaseDaoHelper.destory();
    }

    @Test
    public void refusedVoteIsNotStored() {
        // The server refuses the vote with a false status and a message.
        replies.put("/bytalkClientVoteAction!sendClientVote", "{\"status\":\"false\",\"message\":\"no receivers\"}");
        SubmitClientVoteTask task = new SubmitClientVoteTask() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        task.withTitle("Lunch?").withItemname(Arrays.asList("Rice", "Noodles")).withReceivers(Collections.<String>emptyList());

        assertFalse(task.run());
        // A false run must leave no vote stored for u1.
        assertTrue(new ClientVoteModelDaoImpl().query("u1", 0).isEmpty());
    }

    @Test
    public void replyCountsTheChosenItemAndRecomputesPercentages() {
        // The stored vote has three items whose counts are 1, 0 and 0, with percentages 100, 0 and
        // 0. The test inserts it directly so the reply task has something to update.
        ClientVoteModel vote = new ClientVoteModel(null, "u1", "7", "u2", "Bob", "Lunch?", "", "", false, false, false,
                "[{\"itemid\":1,\"itemname\":\"Rice\",\"itemcount\":\"1\",\"itempercent\":\"100\"},"
                        + "{\"itemid\":2,\"itemname\":\"Noodles\",\"itemcount\":\"0\",\"itempercent\":\"0\"},"
                        + "{\"itemid\":3,\"itemname\":\"Soup\",\"itemcount\":\"0\",\"itempercent\":\"0\"}]", "[]");
        DatabaseDaoHelper.getDefault().commonDaoSession.insert(vote);
        replies.put("/bytalkClientVoteAction!submitVote", "{\"status\":\"true\"}");
        ReplyVoteTask task = new ReplyVoteTask() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        // Item 2 is chosen, and the task gets a copy of the vote that was read back from the
        // store.
        task.withItemid(new Integer[]{2}).withClientVoteModel(storedVote("7"));

        assertTrue(task.run());

        // The reply is sent as a JSON array in the logistics_interface field, with the item id,
        // the vote id as a number and the user from the configuration.
        assertEquals("[{\"itemid\":2,\"voteid\":7,\"userid\":\"u1\"}]",
                forms.get("/bytalkClientVoteAction!submitVote").get("logistics_interface"));
        // Read again from the database, so these checks see what the task saved rather than the
        // object passed in.
        ClientVoteModel stored = storedVote("7");
        assertTrue(stored.getVoteresult());
        List<ClientVoteItemBean> items = stored.getVoteItemsList();
        // Noodles goes from 0 to 1, which makes two votes in total; each of the first two items
        // then has 1 of 2, which is 50 percent, and Soup stays at 0.
        assertEquals("1", items.get(0).getItemcount());
        assertEquals("1", items.get(1).getItemcount());
        assertEquals("0", items.get(2).getItemcount());
        assertEquals("50", items.get(0).getItempercent());
        assertEquals("50", items.get(1).getItempercent());
        assertEquals("0", items.get(2).getItempercent());
    }

    @Test
    public void syncReplacesStoredVotesAndPlacesFilesInTheVoteFolder() {
        // An older vote with id 3 for u1 is stored first, to show that syncing removes it.
        DatabaseDaoHelper.getDefault().commonDaoSession.insert(
                new ClientVoteModel(null, "u1", "3", "u1", "Ann", "Old", "", "", false, false, false, "[]", "[]"));
        String file = "20150331155638505_T_u2.jpg";
        // The server returns exactly one vote, id 8 from u2, with one image file entry.
        replies.put("/bytalkClientVoteAction!selectAllClientVote", "{\"status\":\"true\",\"resultData\":{\"list\":[{"
                + "\"voteid\":\"8\",\"userid\":\"u2\",\"sendernickname\":\"Bob\",\"title\":\"Trip?\",\"doublecheck\":0,"
                + "\"voteresult\":\"0\",\"sendtime\":\"2015-03-31 15:56:38\",\"voteItemsList\":[],"
                + "\"fileList\":[{\"type\":\"0\",\"filename\":\"" + file + "\",\"width\":10,\"height\":20}]}]}}");
        AllVoteSyncTask task = new AllVoteSyncTask() {
            @Override
            public void onSuccess(List<ClientVoteModel> result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };

        assertEquals(1, task.run().size());

        // The sync request sends only the user id u1 in logistics_interface.
        assertEquals("u1", forms.get("/bytalkClientVoteAction!selectAllClientVote").get("logistics_interface"));
        List<ClientVoteModel> stored = new ClientVoteModelDaoImpl().query("u1", 0);
        // Only vote 8 remains, so the synced list has replaced the stored one instead of adding to
        // it.
        assertEquals(1, stored.size());
        assertEquals("8", stored.get(0).getVoteid());
        ClientVoteFileModel image = stored.get(0).getVoteFilesList().get(0);
        // The local copy is expected under the vote file folder with the server's file name
        // unchanged.
        assertEquals(new File(AppFileDirManager.getInstance().getVoteFileRootDir(), file).getPath(), image.getLocalUrl());
        // The remote address joins the download url, the file name's first eight characters, the
        // user u2 and the file name.
        assertEquals(base + "files/20150331/u2/" + file, image.getRemoteUrl());
    }

    @Test
    public void aQuestionnairesPhotoIsUploadedWithTheMd5OfItsBytes() throws Exception {
        // The upload reply's content is itself a JSON string that holds the stored file name.
        replies.put("/upload", "{\"status\":\"true\",\"content\":\"{\\\"file\\\":\\\"f.jpg\\\"}\"}");
        replies.put("/send", "{\"status\":\"true\"}");
        File photo = photo();

        assertTrue(questionnaire(photo).run());

        // The digest is taken over the file as it is on disk.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(photo.toPath()));
        // ISO-8859-1 maps each byte to one character, so the multipart body can be searched as
        // text. The %032x format with a positive BigInteger gives the 32-digit lowercase hex form,
        // keeping any leading zeros.
        assertTrue(new String(bodies.get("/upload"), StandardCharsets.ISO_8859_1).contains(String.format("%032x",
                new BigInteger(1, md5))));
    }

    @Test
    public void aRefusedPhotoStopsTheQuestionnaire() throws Exception {
        replies.put("/upload", "{\"status\":\"false\"}");
        replies.put("/send", "{\"status\":\"true\"}");

        assertFalse(questionnaire(photo()).run());
        // forms only holds requests that are not multipart, so a missing /send key means no form
        // post reached the send path.
        assertFalse(forms.containsKey("/send"));
    }

    /**
     * Writes a black 40 by 30 JPEG into the vote file folder, overwriting any earlier photo.jpg.
     */
    private File photo() throws Exception {
        File photo = new File(AppFileDirManager.getInstance().getVoteFileRootDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    private SubmitClientQuestionTask questionnaire(File photo) {
        SubmitClientQuestionTask task = new SubmitClientQuestionTask() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        // The questionnaire has two items, one receiver and one photo, and uses the local send and
        // upload addresses.
        task.withTitle("Sports day").withItemname(Arrays.asList("Running", "Jumping"))
                .withReceivers(Collections.singletonList("u2")).withImageFiles(Collections.singletonList(photo.getPath()))
                .withUrls(base + "send", base + "upload", "1", "");
        return task;
    }

    /**
     * Loads a vote by its vote id and fails the test unless exactly one row matches.
     */
    private ClientVoteModel storedVote(String voteid) {
        List<ClientVoteModel> list = new ClientVoteModelDaoImpl().query(new Property[]{ClientVoteModelDao.Properties.Voteid},
                new String[]{voteid});
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * Splits on '&' and url-decodes each key and value as UTF-8. A pair with no '=' or an empty
     * key is skipped, so an empty body gives an empty map. A repeated key keeps its last value.
     */
    private static Map<String, String> parseForm(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
