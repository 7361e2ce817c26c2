package com.zenroro.club.sv.common.net;

import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.zenroro.club.sv.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Job H1: the request path (ApiClient, JsonResponseHandler, UrlConfig, SharedPrefs) is what every
 * job test goes through against the backend stand-in, and fails them when it breaks (e.g.
 * MyFragmentTest's profile and wallet, MsgChatSettingActivityTest's settings kept by the server;
 * SessionInfo: SessionInfoTest). Here the branch no job reaches: an answer that does not parse, or
 * no answer at all, reaches onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        AppDriver.server();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static Object[] send(String url) {
        final Object[] outcome = new Object[1];
        RequestParams params = new RequestParams();
        params.put("uid", "7");
        JsonResponseHandler<HttpBaseResponse> handler = new JsonResponseHandler<HttpBaseResponse>(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                outcome[0] = response;
            }

            @Override
            public void onFailure(Throwable error) {
                outcome[0] = error;
            }
        };
        ApiClient.post(url, params, handler);
        AppDriver.until(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void aBodyThatDoesNotParseOrARefusedConnectionReachesOnFailure() throws Exception {
        assertTrue(send(base + "/bad")[0] instanceof Throwable);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(send("http://127.0.0.1:" + closed + "/good")[0] instanceof Throwable);
    }
}
