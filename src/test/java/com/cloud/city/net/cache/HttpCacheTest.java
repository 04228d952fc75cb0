package com.cloud.city.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloud.city.Await;
import com.cloud.city.api.CloudCityApi;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.EntranceIconResult;
import com.e.a.a.a_2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {

    private static final String URL = "http://api.shop.example/api/CloundCircleServer/GetEntranceIcons";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void storedDigestIsReadBackAndSentAsIfMatch() throws Exception {
        final List<String> ifMatch = new ArrayList<>();
        a_2.a(a_2.client().newBuilder().addNetworkInterceptor(chain -> {
            ifMatch.add(chain.request().header("IF-MATCH"));
            return chain.proceed(chain.request());
        }).build());

        List<EntranceIconResult> first = Await.result(callback -> CloudCityApi.getInstance().getEntranceIcons(callback));
        assertEquals("云圈", first.get(0).getEntranceIcon_Name());
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(URL).build()).execute()) {
            assertEquals(served.body().string() + "^" + served.header("ETag"),
                    HttpCache.getInstance().a(new Request.Builder().url(URL).build()));

            Await.<List<EntranceIconResult>>result(callback -> CloudCityApi.getInstance().getEntranceIcons(callback));
            assertNull(ifMatch.get(0));
            assertEquals(served.header("ETag"), ifMatch.get(1));
        }
    }
}
