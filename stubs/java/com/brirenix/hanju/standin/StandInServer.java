/*
 * Stand-in for the app's API server: a small HTTP server on 127.0.0.1 that answers the paths the
 * app's service interfaces and request managers call. It loads one small data set
 * (stubs/data/data.json, shipped as /stubdata/data.json) and computes every answer from that data
 * and the request: look-ups by id, pages, keyword search, and writes stored in memory and read back.
 */
package com.brirenix.hanju.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

public class StandInServer {

    /** One request: method, path, query and form/JSON body parameters, and the body itself. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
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
    }

    /** Computes one endpoint's answer; a JsonObject without "rescode" gets rescode 0. */
    public interface Handler {
        JsonElement handle(Request request, DataStore store);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StandInServer sRunning;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final DataStore store;
    private HttpServer server;

    public StandInServer(DataStore store) {
        this.store = store;
        Endpoints.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public DataStore getStore() {
        return store;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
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
     * default API host.
     */
    public static synchronized StandInServer startShared() throws IOException {
        if (sRunning == null) {
            sRunning = new StandInServer(DataStore.loadDefault()).start(0);
            System.setProperty("hanju.api.host", sRunning.url());
        }
        return sRunning;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path);
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                request.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{")) {
            try {
                request.body = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON after all: read as a form below
            }
        } else if (!body.isEmpty() && (type == null || type.contains("form"))) {
            parseQuery(body, request.params);
        }
        Handler handler = routes.get(path);
        int status = 200;
        JsonElement answer;
        if (handler == null) {
            status = 404;
            answer = error(404, "no such path: " + path);
        } else {
            try {
                answer = handler.handle(request, store);
            } catch (RuntimeException e) {
                status = 500;
                answer = error(500, String.valueOf(e));
            }
            if (answer instanceof JsonObject && !((JsonObject) answer).has("rescode")) {
                ((JsonObject) answer).addProperty("rescode", 0);
            }
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rescode", code);
        o.addProperty("msg", message);
        return o;
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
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
