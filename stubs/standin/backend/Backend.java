/*
 * Stand-in for the servers the app and its SDK talk to (the app's business server, the SDK's base
 * server and the Andlink cloud): one small HTTP server on 127.0.0.1 that keeps its state in memory
 * and computes every answer from the requests it gets. SdkApi registers the SDK's endpoints,
 * AppApi the app's business API. The app reaches it through the string resource server_base_url.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class Backend {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> headers;
        public final String body;
        /** The body's bytes as sent (a multipart upload's file part is cut from these). */
        public final byte[] raw;

        Request(String method, String path, Map<String, List<String>> query,
                Map<String, List<String>> headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        /** First value of a query (or form) parameter, or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Every value of a query parameter, in the order sent. */
        public List<String> params(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** First value of a header (name case-insensitive), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The body as a JSON object; an empty object for an empty body or one of another type (multipart). */
        public JSONObject json() {
            String type = header("Content-Type");
            if (body == null || body.trim().isEmpty() || type != null && !type.contains("json")) {
                return new JSONObject();
            }
            return JSON.parseObject(body);
        }

        /** The path segments after the given prefix, e.g. "/a/b/c" after "/a" is [b, c]. */
        public List<String> segmentsAfter(String prefix) {
            List<String> out = new ArrayList<>();
            String rest = path.length() >= prefix.length() ? path.substring(prefix.length()) : "";
            for (String s : rest.split("/")) {
                if (!s.isEmpty()) {
                    out.add(decode(s));
                }
            }
            return out;
        }
    }

    /** One answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return json(200, value);
        }

        public static Response json(int status, Object value) {
            String text = value instanceof String ? (String) value : JSON.toJSONString(value);
            return new Response(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON object from alternating keys and values: obj("code", "1000000", "data", x). */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return o;
    }

    private static final class Route {
        final String method;
        final String prefix;
        final Handler handler;

        Route(String method, String prefix, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    /**
     * The user accounts by phone number, shared by the app's and the SDK's APIs. The stand-in
     * starts with one account; the app's registration adds more.
     */
    public static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();

    static {
        addAccount("13800000001", "演示用户");
    }

    /** Adds an account for a phone number; its ids are derived from the number. */
    public static synchronized JSONObject addAccount(String phone, String nickname) {
        JSONObject account = ACCOUNTS.get(phone);
        if (account == null) {
            account = obj("passId", "P" + phone, "uid", "U" + phone, "mobileNumber", phone,
                    "nickname", nickname, "province", "北京", "provCode", "100", "city", "北京",
                    "cityCode", "100", "registerTime", String.valueOf(System.currentTimeMillis()));
            ACCOUNTS.put(phone, account);
        }
        return account;
    }

    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    private static Backend running;

    private final HttpServer server;
    private final String baseUrl;

    /**
     * Adds a route: the longest matching path prefix of the request's method wins ("*" matches
     * every method). A prefix matches the whole path or a path that goes on with "/".
     */
    public static void route(String method, String pathPrefix, Handler handler) {
        ROUTES.add(new Route(method, pathPrefix, handler));
    }

    /** Starts the server once per JVM at the port of baseUrl and returns the running instance. */
    public static synchronized Backend start(String baseUrl) {
        if (running != null) {
            return running;
        }
        try {
            URI uri = URI.create(baseUrl);
            Backend backend = new Backend(uri.getPort(), baseUrl);
            SdkApi.register();
            AppApi.register();
            backend.server.start();
            running = backend;
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start at " + baseUrl, e);
        }
    }

    private Backend(int port, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath().replaceAll("/{2,}", "/");
            byte[] body = read(exchange.getRequestBody());
            Map<String, List<String>> query = parseQuery(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            Request request = new Request(exchange.getRequestMethod(), decode(path), query,
                    exchange.getRequestHeaders(), body);
            Route route = find(request.method, request.path);
            response = route == null ? Response.text(404, "no route " + request.method + " " + request.path)
                    : route.handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Route find(String method, String path) {
        Route best = null;
        for (Route r : ROUTES) {
            boolean methodOk = "*".equals(r.method) || r.method.equalsIgnoreCase(method);
            boolean pathOk = path.equals(r.prefix) || path.startsWith(r.prefix.endsWith("/") ? r.prefix : r.prefix + "/");
            if (methodOk && pathOk && (best == null || r.prefix.length() > best.prefix.length())) {
                best = r;
            }
        }
        return best;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
