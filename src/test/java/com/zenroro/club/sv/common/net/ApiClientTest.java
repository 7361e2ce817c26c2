package com.zenroro.club.sv.common.net;

import static org.junit.Assert.assertEquals;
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

/** The request path every job rests on: an answer reaches onSuccess as the bean, anything else onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        AppDriver.server();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] query = String.valueOf(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            byte[] form = exchange.getRequestBody().readAllBytes();
            String body = exchange.getRequestURI().getPath().equals("/bad") ? "<html>busy</html>"
                    : "{\"result\":1,\"msg\":\"" + new String(form.length > 0 ? form : query, StandardCharsets.UTF_8) + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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

    private static Object[] send(boolean post, String url) {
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
        if (post) {
            ApiClient.post(url, params, handler);
        } else {
            ApiClient.get(url, params, handler);
        }
        AppDriver.until(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void anAnswerReachesOnSuccessAsTheBeanWithTheParamsSent() {
        HttpBaseResponse posted = (HttpBaseResponse) send(true, base + "/good")[0];
        assertEquals(1, posted.getResult());
        assertEquals("uid=7", posted.getMsg());
        assertEquals("uid=7", ((HttpBaseResponse) send(false, base + "/good")[0]).getMsg());
    }

    @Test
    public void aBodyThatDoesNotParseOrARefusedConnectionReachesOnFailure() throws Exception {
        assertTrue(send(true, base + "/bad")[0] instanceof Throwable);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(send(true, "http://127.0.0.1:" + closed + "/good")[0] instanceof Throwable);
    }
}
