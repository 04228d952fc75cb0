package com.cloud.city.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.city.api.CloudCityApi;
import com.cloud.city.bean.EntranceIconResult;
import com.cloud.city.callback.ResultCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {

    private static final String URL = "http://api.shop.example/api/CloundCircleServer/GetEntranceIcons";
    private static final String BODY = "{\"Code\":200,\"Message\":null,\"Data\":[{\"EntranceIcon_Name\":\"Mall\","
            + "\"EntranceIcon_URL\":\"ext://nearby\",\"EntranceIcon_ImageURL\":\"\"}]}";

    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void storedDigestIsReadBackAndSentAsIfMatch() throws Exception {
        final List<String> ifMatch = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ifMatch.add(exchange.getRequestHeaders().getFirst("IF-MATCH"));
            byte[] bytes = BODY.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("ETag", "v7");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        List<EntranceIconResult> first = fetchIcons();
        assertEquals("Mall", first.get(0).getEntranceIcon_Name());
        assertEquals(BODY + "^v7", HttpCache.getInstance().a(new Request.Builder().url(URL).build()));

        fetchIcons();
        assertNull(ifMatch.get(0));
        assertEquals("v7", ifMatch.get(1));
    }

    private List<EntranceIconResult> fetchIcons() throws InterruptedException {
        final List<List<EntranceIconResult>> result = new ArrayList<>();
        CloudCityApi.getInstance().getEntranceIcons(new ResultCallback<List<EntranceIconResult>>() {
            @Override
            public void onResult(List<EntranceIconResult> icons) {
                result.add(icons);
            }
        });
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(0);
    }
}
