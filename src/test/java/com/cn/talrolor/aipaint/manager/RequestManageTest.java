/*
 * Checks two RequestManage behaviours. addSplitItems merges comma-separated tags into a list
 * without repeats. Against TestServer, a postForm answer with status 1 reports no error, and
 * deleteCreation sends the item's url as a single query value. The second test wraps
 * HttpClientHolder's shared client in an interceptor that records each request URL, runs the calls
 * on a background executor and restores the client in finally.
 */
package com.cn.talrolor.aipaint.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.HttpClientHolder;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManageTest {
    @Test
    public void modelTagsAreAddedOnceInOrder() {
        List<String> tags = new ArrayList<>(Arrays.asList("anime"));
        // The list already holds "anime" and the input repeats "anime" and "real"; each tag is
        // added only once, in first-seen order.
        RequestManage.getInstance().addSplitItems(tags, "anime,real,3d,real");
        assertEquals(Arrays.asList("anime", "real", "3d"), tags);
    }

    @Test
    public void aSuccessIsNoErrorAndADeletionSendsTheWholeImageUrl() throws Exception {
        TestServer.start();
        new HttpClientHolder();
        OkHttpClient client = HttpClientHolder.sharedClient;
        List<HttpUrl> sent = new ArrayList<>();
        HttpClientHolder.sharedClient = client.newBuilder().addInterceptor(c -> {
            sent.add(c.request().url());
            return c.proceed(c.request());
        }).build();
        // Requests run off the main thread; get() waits for each one and rethrows its failure in
        // the test.
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            ResponseBean<String> ok = background.submit(() -> RequestManage.getInstance()
                    .postForm("https://www.imagehub.example/api/paint_page_random_prompt", null)).get();
            assertEquals(1, ok.getStatus());
            assertFalse(ok.hasError());

            CreationsItem item = new CreationsItem();
            item.setUrl("images/a b.png?v=2&w=64");
            background.submit(() -> RequestManage.getInstance().deleteCreation(0, item)).get();
            // Index 1 is the deletion, after the form post at index 0; queryParameter decodes, so
            // getting back the space, "?" and "&" whole shows the url was encoded as one value.
            assertEquals("images/a b.png?v=2&w=64", sent.get(1).queryParameter("url"));
        } finally {
            // Restored in finally so a failure here does not leave the recording client in place
            // for other tests.
            HttpClientHolder.sharedClient = client;
            background.shutdown();
        }
    }
}
