/*
 * Checks HttpCache against the local Backend in two ways. One test checks that an answer's body
 * and ETag are stored as a digest and that the ETag goes back as an IF-MATCH header on the next
 * request for the same URL. The other checks that many answers for one URL, saved from several
 * threads at once, all complete without an exception.
 */
package com.cloud.city.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloud.city.Await;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.EntranceIconResult;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {

    private static final String URL = "https://api.shop.example/api/CloundCircleServer/GetEntranceIcons";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void storedDigestIsReadBackAndSentAsIfMatch() throws Exception {
        final List<String> ifMatch = new ArrayList<>();
        // Replaces the shared client with one whose network interceptor records each outgoing
        // IF-MATCH header, so the API calls below are observed as they leave.
        OkHttpUtils.initClient(OkHttpUtils.client().newBuilder().addNetworkInterceptor(chain -> {
            ifMatch.add(chain.request().header("IF-MATCH"));
            return chain.proceed(chain.request());
        }).build());

        // The first call fills the cache for this URL.
        List<EntranceIconResult> first = Await.result(callback -> CloudCityApi.getInstance().getEntranceIcons(callback));
        assertEquals("云圈", first.get(0).getEntranceIcon_Name());
        // A separate plain client fetches the same URL, so the test learns the body and ETag the
        // server serves without going through the cache.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(URL).build()).execute()) {
            // The stored digest is the body, a caret, then the ETag.
            assertEquals(served.body().string() + "^" + served.header("ETag"),
                    HttpCache.getInstance().getCacheDigest(new Request.Builder().url(URL).build()));

            // The second request is the one that should carry the stored ETag; the first had none,
            // since nothing was cached yet.
            Await.<List<EntranceIconResult>>result(callback -> CloudCityApi.getInstance().getEntranceIcons(callback));
            assertNull(ifMatch.get(0));
            assertEquals(served.header("ETag"), ifMatch.get(1));
        }
    }

    /**
     * The category pages all POST to one URL, so their answers arrive on several threads at once;
     * each must be saved, or JsonCallback fails that answer and its page stays empty.
     */
    @Test
    public void answersForOneUrlSavedAtOnceAllGetThrough() throws Exception {
        // One shared answer with ETag e is saved for every task; only the body string differs
        // between saves.
        Response answer = new Response.Builder().request(new Request.Builder()
                        .url("https://api.shop.example/api/ProductServer/GetProductListByCategoryId").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("ETag", "e").build();
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<?>> saves = new ArrayList<>();
        // 400 saves spread over 4 threads, so saves to the one URL overlap.
        for (int i = 0; i < 400; i++) {
            String body = "body" + i;
            saves.add(threads.submit(() -> {
                HttpCache.getInstance().saveResponse(answer, body);
                return null;
            }));
        }
        for (Future<?> save : saves) {
            // get rethrows any exception a save threw, so a failure on any thread fails the test.
            save.get();
        }
        threads.shutdown();
    }
}
