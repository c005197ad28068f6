/*
 * Checks that when the local server refuses a photo upload, Class_SubmitMultiPhotoDiaryTask's run
 * throws IllegalStateException and no request reaches the send path. setUp starts an HTTP server
 * on a free loopback port that records each request's path and answers every one with a false
 * status. tearDown stops the server after each test. The test writes a small JPEG, hands it to the
 * task, and then checks the recorded paths.
 */
package com.braratia.timevalley.service.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braratia.timevalley.bean.ImageBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The class album's several-photo diary against a small local server that refuses its uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassSubmitMultiPhotoDiaryTaskTest {

    private HttpServer server;
    private String base;
    /**
     * Filled by the server's handler thread and read by the test thread, so a copy-on-write list
     * is used; paths are kept in arrival order.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // The body is read fully and thrown away; only the path is recorded.
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            byte[] body = "{\"status\":\"false\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aRefusedPhotoFailsTheDiaryWhichIsNotPosted() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImageBean bean = new ImageBean();
        bean.setPath(photo.getPath());
        final Class_SubmitMultiPhotoDiaryTask task = new Class_SubmitMultiPhotoDiaryTask() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        };
        // The class id string carries the upload address and the send address, separated by
        // commas, with other fields between them.
        task.withImageBeans(Collections.singletonList(bean)).withClassid(base + "upload,t1,1," + base + "send,a1");

        assertThrows(IllegalStateException.class, () -> task.run());
        // Runs anything queued on the main looper, then waits half a second so that a late request
        // to /send would still be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        // The list of recorded paths is the failure message, which shows what the task did reach.
        assertFalse(requests.toString(), requests.contains("/send"));
    }
}
