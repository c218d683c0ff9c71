package com.dalmevel.gycloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the app's REST server, which can't be had: a small server on the JDK's HttpServer,
 * on 127.0.0.1:5566 under /gzgh-rest/, answering {"code":..,"message":..,"data":..}. Its state
 * lives in memory ({@link Store}), seeded from resources/server/data/*.json; every answer is computed
 * from that state and the request. The endpoints are registered by the *Api classes beside it.
 */
public class StubServer {
    public static final int PORT = 5566;
    public static final String PREFIX = "/gzgh-rest/";

    /** One endpoint: reads the call and the store, answers a reply. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private volatile Store store = Store.seeded();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger started = new AtomicInteger();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(address(), PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        ApiRegistry.registerAll(this);
    }

    /** The loopback address that the app's setting gycloud.host names (any of 127.0.0.0/8). */
    private static String address() {
        String host = System.getProperty("gycloud.host", "http://127.0.0.1");
        return host.substring(host.indexOf("//") + 2);
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(address() + ":" + PORT + " is taken, by another run of the tests or the"
                        + " start: give this run another loopback address, e.g. mvn test -Dgycloud.host=http://127.0.0.2", e);
            }
            running.http.start();
        }
        return running;
    }

    /** Registers the endpoint for a path such as "user/login". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The user object the app keeps after a login, for the tests' sessions. */
    public static JSONObject userView(JSONObject user, String token) {
        try {
            return UserApi.view(user, token);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Store store() {
        return store;
    }

    /** Drops all state and reloads the seed data. */
    public void reset() {
        store = Store.seeded();
    }

    /** How many requests have come in, and how many of them are still open. */
    public int requestCount() {
        return started.get();
    }

    public int openRequests() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        started.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (!path.startsWith(PREFIX)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(PREFIX.length());
            if (path.startsWith("files/")) {
                byte[] file = store.file(path.substring("files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Store.mimeType(path), file);
                }
                return;
            }
            Call call = Call.read(exchange, path, store);
            if (path.startsWith("page/")) {
                String html = PageApi.render(store, call);
                if (html == null) {
                    send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            Reply reply;
            if (endpoint == null) {
                reply = Reply.fail(404, "unknown path: " + path);
            } else {
                synchronized (this) {
                    reply = endpoint.handle(call);
                }
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX.substring(0, PREFIX.length() - 1);
            String body = reply.toJson().toString().replace("{server}", base.replace("/", "\\/"));
            send(exchange, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", 500);
                error.put("message", String.valueOf(e));
            } catch (Exception ignored) {
                // a JSONObject with two plain keys can't fail
            }
            send(exchange, 200, "application/json;charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
