/*
 * Stand-in for the app's settings and crash-report server, which can't be had here. A small
 * HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver): it records every request (method, path,
 * User-Agent and the form fields of the query and of a urlencoded body) and answers with the
 * reply that its settings file holds for the app key that was posted. The settings file is a
 * JSON object keyed by app key, each value the JSON reply to send; with no matching key it
 * answers 404.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SettingsServer {

    /** One recorded request. A field posted twice keeps its last value. */
    public static class Request {
        public final String method;
        public final String path;
        public final String userAgent;
        public final Map<String, String> fields = new LinkedHashMap<>();

        Request(String method, String path, String userAgent) {
            this.method = method;
            this.path = path;
            this.userAgent = userAgent;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private final HttpServer server;
    private final File settingsFile;
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    public SettingsServer(int port, File settingsFile) throws IOException {
        this.settingsFile = settingsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app is pointed at, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Waits for the next request; null when none arrives in time. */
    public Request takeRequest(long timeoutMillis) throws InterruptedException {
        return requests.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Stops, letting a reply that is being written finish first (up to 1 s). */
    public void stop() {
        server.stop(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("User-Agent"));
        parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.fields);
        requests.add(request);
        onRequest(request);

        JsonElement reply = null;
        JsonObject settings = JsonParser.parseString(
                new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String value : request.fields.values()) {
            if (settings.has(value)) {
                reply = settings.get(value);
                break;
            }
        }
        byte[] body = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Called for each request as it arrives; main prints it. */
    protected void onRequest(Request request) {
    }

    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Runs the server on its own: SettingsServer [port] [settings file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/settings.json");
        SettingsServer server = new SettingsServer(port, file) {
            @Override
            protected void onRequest(Request request) {
                System.out.println(request);
            }
        };
        System.out.println("Listening on " + server.baseUrl());
    }
}
