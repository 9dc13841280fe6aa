/*
 * Stand-in for the app's API server: a small HTTP server on 127.0.0.1 that answers the paths the
 * app's service interfaces and request managers call. It loads one small data set
 * (stubs/data/data.json, shipped as /stubdata/data.json) and computes every answer from that data
 * and the request: look-ups by id, pages, keyword search, and writes stored in memory and read back.
 * Besides JSON it serves the files the data names (media, pictures, web pages, uploads), and
 * addresses in the data that start with one of those folders ("/media/...", "/img/...") go out
 * made absolute against the address the request was sent to.
 */
package com.brirenix.hanju.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request: method, path, query and form/JSON body parameters, and the body itself. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Files of a multipart body, by field name. */
        public final Map<String, Part> files = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name, String def) {
            String v = params.get(name);
            if (v == null && body.has(name) && body.get(name).isJsonPrimitive()) {
                v = body.get(name).getAsString();
            }
            return v == null || v.isEmpty() ? def : v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /**
         * The signed-in user making the request: the "users" record whose token equals the
         * request's "token" header (the app sends the token and uid of its session with every
         * request); null when the request carries no known token.
         */
        public JsonObject user(DataStore store) {
            String token = header("token");
            if (token == null || token.isEmpty()) {
                return null;
            }
            return store.find("users", "token", token);
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long getLong(String name, long def) {
            try {
                return Long.parseLong(get(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The address this server was reached at, as the client named it: http://host:port. */
        public String origin() {
            String host = header("host");
            return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host);
        }
    }

    /** One file of a multipart body. */
    public static class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A reply that isn't JSON: status, type, bytes and extra headers. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Computes one endpoint's answer; a JsonObject without "rescode" gets rescode 0. */
    public interface Handler {
        JsonElement handle(Request request, DataStore store);
    }

    /** Serves the paths under a folder with a reply of any kind; null: no such file (404). */
    public interface FileHandler {
        Reply handle(Request request, DataStore store);
    }

    /** Folders whose addresses in answers are made absolute against the request's origin. */
    static final String[] SERVED_FOLDERS = {"/media/", "/img/", "/files/", "/h5/", "/web/"};

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StandInServer sRunning;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, FileHandler> folders = new ConcurrentHashMap<>();
    private final DataStore store;
    private HttpServer server;

    public StandInServer(DataStore store) {
        this.store = store;
        Endpoints.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves every path that starts with the folder (e.g. "/media/"). */
    public void folder(String prefix, FileHandler handler) {
        folders.put(prefix, handler);
    }

    public DataStore getStore() {
        return store;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        // each exchange on its own thread, so a client that stops reading a long file (a player or a
        // download left behind by an earlier screen) holds up no other request; answers are still
        // computed one at a time, on the store's lock
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The one server of this process, started on first use with the shipped data set; its URL is
     * also set as the system property "hanju.api.host", which the app's AppConfig reads as the
     * default API host. A later call puts the shipped data set back, so each caller (a test class)
     * starts from the same data.
     */
    public static synchronized StandInServer startShared() throws IOException {
        if (sRunning == null) {
            sRunning = new StandInServer(DataStore.loadDefault()).start(0);
        } else {
            sRunning.store.reload();
        }
        // set on every call: each Robolectric sandbox has its own server, the property is the JVM's
        System.setProperty("hanju.api.host", sRunning.url());
        return sRunning;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            serveRequest(exchange);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            exchange.close();
        }
    }

    private void serveRequest(HttpExchange exchange) throws IOException {
        // "//api/x" (a host that ends with "/" joined with "/api/x") is the same path as "/api/x"
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Request request = new Request(exchange.getRequestMethod(), path);
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                request.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Multipart.parse(raw, type, request);
        } else {
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                try {
                    request.body = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all: read as a form below
                    parseQuery(body, request.params);
                }
            } else if (!body.isEmpty() && (type == null || type.contains("form"))) {
                parseQuery(body, request.params);
            }
        }

        Handler handler = routes.get(path);
        if (handler == null) {
            for (Map.Entry<String, FileHandler> f : folders.entrySet()) {
                if (path.startsWith(f.getKey())) {
                    Reply reply;
                    try {
                        synchronized (store) {
                            reply = f.getValue().handle(request, store);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
                    }
                    if (reply == null) {
                        reply = Reply.text(404, "text/plain; charset=utf-8", "no such file: " + path);
                    }
                    send(exchange, reply, request.method);
                    return;
                }
            }
        }
        int status = 200;
        JsonElement answer;
        if (handler == null) {
            status = 404;
            answer = error(404, "no such path: " + path);
        } else {
            try {
                // Answers often hold the store's own records: send a copy, so making its
                // addresses absolute leaves the data as it is.
                synchronized (store) {
                    JsonElement computed = handler.handle(request, store);
                    answer = computed == null ? new JsonObject() : computed.deepCopy();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = error(500, String.valueOf(e));
            }
            if (answer instanceof JsonObject) {
                JsonObject o = (JsonObject) answer;
                if (!o.has("rescode")) {
                    o.addProperty("rescode", 0);
                }
                if (!o.has("ts")) {
                    o.addProperty("ts", System.currentTimeMillis());
                }
            }
            answer = absolute(answer, request.origin());
        }
        Reply reply = Reply.text(status, "application/json; charset=utf-8", GSON.toJson(answer));
        send(exchange, reply, request.method);
    }

    private static void send(HttpExchange exchange, Reply reply, String method) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(method);
        exchange.sendResponseHeaders(reply.status, head ? -1 : (reply.bytes.length == 0 ? -1 : reply.bytes.length));
        if (!head && reply.bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply.bytes);
            }
        }
    }

    /** The answer with each address in a served folder made absolute against origin. */
    static JsonElement absolute(JsonElement e, String origin) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                m.setValue(absolute(m.getValue(), origin));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i), origin));
            }
            return a;
        }
        if (e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            for (String folder : SERVED_FOLDERS) {
                if (s.startsWith(folder)) {
                    return new JsonPrimitive(origin + s);
                }
            }
        }
        return e;
    }

    /** An answer with the given rescode and message (under both names the app's beans read). */
    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", code);
        o.addProperty("msg", message);
        o.addProperty("message", message);
        return o;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Runs the server alone: `java ... StandInServer [port]`. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(DataStore.loadDefault()).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.url());
    }

    static JsonArray array() {
        return new JsonArray();
    }

    static JsonObject parse(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
