// Stand-in for the app's API server, which can't be had: a small HTTP server on this machine that
// answers the update-config request from a data file and stores feedback. Each answer is
// computed from the request. The tests and the start command run it in their own JVM.
package com.cytaria.powersave.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApiServer {
    public static final int DEFAULT_PORT = 8089;
    /** The data file, relative to the app module, where the tests and the start command run. */
    public static final Path DEFAULT_DATA = Paths.get("../stubs/server/update-config.json");

    private final HttpServer server;
    private volatile Path dataFile;
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());

    private ApiServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/config/update", exchange -> handle(exchange, this::update));
        server.createContext("/api/feedback", exchange -> handle(exchange, this::feedback));
        server.start();
    }

    /** Starts serving on the loopback address of this machine. */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    /** The data file is read at every request, so a new one takes effect at once. */
    public void setDataFile(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** The feedback stored so far, oldest first. */
    public List<JsonObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The data file maps "appSource/channelName/configKey" to {"status": n, "configValue": {...}};
     * the config value goes back as a JSON string, as the app expects. A key that isn't there
     * gets code 404.
     */
    private JsonObject update(JsonObject request) throws IOException {
        String key = text(request, "appSource") + "/" + text(request, "channelName") + "/" + text(request, "configKey");
        JsonObject configs = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        if (!configs.has(key)) {
            return response(404, "no config for " + key, null);
        }
        JsonObject config = configs.getAsJsonObject(key);
        JsonObject data = new JsonObject();
        data.addProperty("status", config.get("status").getAsInt());
        data.addProperty("configValue", config.get("configValue").toString());
        return response(200, "success", data);
    }

    /** Feedback with some content is stored and acknowledged with its number; empty content gets 400. */
    private JsonObject feedback(JsonObject request) {
        if (text(request, "content").isBlank()) {
            return response(400, "content is empty", null);
        }
        feedback.add(request);
        return response(200, "success", new Gson().toJsonTree("feedback " + feedback.size() + " received"));
    }

    private interface Handler {
        JsonObject answer(JsonObject request) throws IOException;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        JsonObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            answer = handler.answer(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            answer = response(400, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject response(int code, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", data);
        return json;
    }
}
