package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics server: a small HTTP collector on the JDK's HttpServer. Each POST
 * is one record; a JSON object with an eventID is kept and answered 200 {"success":true},
 * anything else is refused with 400 {"success":false}.
 */
public class AnalyticsCollector {
    private final HttpServer server;
    private final List<JSONObject> records = new ArrayList<>();

    /**
     * Listens on 127.0.0.1 at the given port under every path.
     */
    public AnalyticsCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        JSONObject record = null;
        try {
            record = new JSONObject(body.toString(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // not a JSON object: refused below
        }
        boolean taken = "POST".equals(exchange.getRequestMethod()) && record != null
                && record.has("eventID");
        if (taken) {
            synchronized (records) {
                records.add(record);
            }
        }
        byte[] reply = ("{\"success\":" + taken + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(taken ? 200 : 400, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The records taken so far, oldest first. */
    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
