// Stand-in for the app's own backend server (the API under UrlConfig's base, its images and its web
// pages): a small HTTP server on the JDK's com.sun.net.httpserver that answers the app's form posts
// with JSON computed from State. Run it as a program (--port N) or start it in-process with start(port).
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request as the handlers see it: path, form fields (query, urlencoded or multipart), uploaded files, caller. */
    static final class Req {
        String method, path, base;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        State.User me;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Raw {
        final byte[] body;
        final String type;
        int status = 200;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        /** JSON with an HTTP status other than 200, as servers other than the app's (Qiniu's) answer errors. */
        static Raw json(int status, Object body) {
            Raw raw = new Raw(GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
            raw.status = status;
            return raw;
        }
    }

    private static final Gson GSON = new Gson();
    private static byte[] placeholderPng;

    private final HttpServer http;
    private State state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private BackendServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        new Routes(state).register(routes);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
    }

    /** Starts on the port (0 = a free one) with a fresh state from the seed file. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(http, State.load());
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The API base the app's UrlConfig should point at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized State getState() {
        return state;
    }

    /** Starts over from the seed file, as a server started anew would. */
    public synchronized void reset() throws IOException {
        state = State.load();
        routes.clear();
        new Routes(state).register(routes);
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        BackendServer server = start(port);
        System.out.println(server.getPort());
    }

    // ---- HTTP ------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            Object out = answer(r);
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Raw) {
                send(ex, ((Raw) out).status, ((Raw) out).type, ((Raw) out).body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(Req r) throws Exception {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (path.startsWith("/img/")) {
            String key = path.substring(path.lastIndexOf('/') + 1);
            byte[] up = state.uploads.get(key);
            return up != null ? new Raw(up, "image/jpeg") : new Raw(png(), "image/png");
        }
        Handler h = routes.get("POST".equals(r.method) && path.equals("/") && !r.files.isEmpty() ? "/upload" : path);
        if (h == null && path.startsWith("/live/room/msg/")) {
            h = routes.get("/live/room/msg");
            r.p.put("roomid", path.substring("/live/room/msg/".length()));
        }
        boolean page = path.startsWith("/h5/") || path.startsWith("/event/pay") || path.equals("/event/make")
                || path.equals("/event/royal") || path.equals("/") || path.isEmpty();
        if (page && (h == null || "GET".equals(r.method)) && r.files.isEmpty()) {
            return page(path);
        }
        if (h == null) {
            return null;
        }
        Integer uid = state.tokens.get(r.s("token"));
        if (uid != null && String.valueOf(uid).equals(r.s("uid"))) {
            r.me = state.users.get(uid);
            r.me.lastActive = System.currentTimeMillis();
        } else if (!Routes.OPEN.contains(path)) {
            return Routes.err(-16011, "登录已失效，请重新登录");
        }
        return h.handle(r);
    }

    private static Raw page(String path) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                + "<body><h3>" + path + "</h3><p>本页由服务器提供。</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static synchronized byte[] png() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, new Color(0xF4, 0x8F, 0xB1).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Req r) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            r.p.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, sep, 0); i >= 0; i = indexOf(body, sep, i + sep.length)) {
            marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + sep.length + 2;
            int end = marks.get(m + 1) - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = between(head, "name=\"");
            String file = between(head, "filename=\"");
            if (file != null) {
                r.files.put(name, value);
            } else if (name != null) {
                r.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String open) {
        int i = s.indexOf(open);
        return i < 0 ? null : s.substring(i + open.length(), s.indexOf('"', i + open.length()));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
