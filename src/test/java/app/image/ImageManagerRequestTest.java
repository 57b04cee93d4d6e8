/*
 * Robolectric tests that send ImageManager requests and run its background tasks against the
 * in-process test server, then check what reached a ResponseCallback. The callback appends two
 * entries per call to one list, result then extraData on success and error code then message on
 * failure, so a second call in the same test lands at indices 2 and 3. Each test starts the
 * server, triggers the work, and waits with TestServer.settle or waitFor before asserting.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.fragment.CreationsSetup;
import com.cn.talrolor.aipaint.fragment.PlazaJobsTest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import executor.ExecutorHolder;

/**
 * The request layer against the server replacement: what reaches a ResponseCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerRequestTest {
    private final List<Object> results = new ArrayList<>();

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object result, Object extraData) {
            results.add(result);
            results.add(extraData);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            results.add(errorCode);
            results.add(message);
        }
    };

    @Test
    public void apiReplyReachesOnSuccessAsText() {
        TestServer.start();
        ImageManager.getInstance().requestApi("common_get_app_version", null, callback);
        TestServer.settle();
        // The reply reaches onSuccess as text, so the check looks for the quoted key inside it.
        assertTrue(String.valueOf(results), String.valueOf(results.get(0)).contains("\"app_version\""));
    }

    @Test
    public void failureStatusReachesOnFailureWithTheServersInfo() {
        TestServer.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("topic", "no such topic");
        ImageManager.getInstance().requestApi("common_get_topic_info", params, callback);
        TestServer.settle();
        // A failure status from the server arrives as error code -1 with a non-empty message taken
        // from the reply.
        assertEquals(-1, results.get(0));
        assertTrue(results.get(1) instanceof String && !((String) results.get(1)).isEmpty());
    }

    @Test
    public void nothingAnsweringGivesNetworkError() throws Exception {
        TestServer.start();
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // pointing the server property at it makes the connection fail.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("aipaint.server", "http://127.0.0.1:" + port);
        try {
            ImageManager.getInstance().requestApi("common_get_app_version", null, callback);
            TestServer.settle();
        } finally {
            // start sets the property back to the running server's url even if the request throws,
            // so later tests are not left aimed at the dead port.
            TestServer.start();
        }
        assertEquals(-1, results.get(0));
        assertEquals("network error", results.get(1));
    }

    @Test
    public void getTaskDeliversTheParsedList() {
        TestServer.start();
        // The task runs on the shared executor, the one settle watches, with an empty search text.
        ExecutorHolder.getInstance().executor.execute(new HotTopicSearchTask(ImageManager.getInstance(), "", callback));
        TestServer.settle();
        assertTrue(String.valueOf(results), results.get(0) instanceof List);
        assertTrue(results.get(1) instanceof String);
    }

    @Test
    public void topicSearchAndTopicPageSendTheTopicAsOneValue() throws Exception {
        TestServer.start();
        // One creation is shared under the topic "C++" first so that the search and the topic page
        // have a match; its plus signs must reach the server unchanged for either to find it.
        PlazaJobsTest.share(PlazaJobsTest.author("u19-topic"), 0, 0, "C++");
        ExecutorHolder.getInstance().executor.execute(new HotTopicSearchTask(ImageManager.getInstance(), "C++", callback));
        TestServer.settle();
        // A hot topic entry starts with the topic, then the "@#@" separator.
        assertTrue(String.valueOf(results), String.valueOf(((List<?>) results.get(0)).get(0)).startsWith("C++@#@"));
        ExecutorHolder.getInstance().executor.execute(new TopicImagesTask(ImageManager.getInstance(), 0, "C++", 0, callback));
        TestServer.settle();
        // The second callback's result sits at index 2, after the search's two entries.
        assertEquals(1, ((List<?>) results.get(2)).size());
    }

    @Test
    public void aFailedImageDownloadReachesOnFailure() throws Exception {
        TestServer.start();
        CreationsItem item = new CreationsItem();
        item.setPath("http://img.imagehub.example/no-such-image.png");
        ImageManager.getInstance().downloadCreation(item, callback);
        // waitFor polls until any callback has appended; index 1 then holds the failure message.
        CreationsSetup.waitFor(() -> !results.isEmpty());
        assertEquals("下载失败！", results.get(1));
    }
}
