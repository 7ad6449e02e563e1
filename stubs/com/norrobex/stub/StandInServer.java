package com.norrobex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app server and the obletec content server, on this machine. POST /app
 * takes the app's form requests and dispatches them by "funid" to the handlers the route classes
 * register; any other path goes to the content server's stand-in (SdkRoutes).
 */
public class StandInServer {

    /** Answers one funid; params are the decoded form fields, "funid" and "userid" included. */
    public interface FunidHandler {
        byte[] handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final Map<Integer, FunidHandler> handlers = new HashMap<>();
    private final SdkRoutes sdk;
    /** The path and query of each content-server request, in order: what the tests read of the traffic. */
    public final List<String> sdkRequests = new CopyOnWriteArrayList<>();

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        AppRoutes.register(this);
        CommentRoutes.register(this);
        UserRoutes.register(this);
        ReadingRoutes.register(this);
        sdk = new SdkRoutes();
    }

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String appUrl() {
        return "http://127.0.0.1:" + port() + "/app";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void on(int funid, FunidHandler h) {
        handlers.put(funid, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            if (!"/app".equals(ex.getRequestURI().getPath())) {
                sdkRequests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
                sdk.handle(ex);
                return;
            }
            Map<String, String> params = parseForm(ex.getRequestBody());
            FunidHandler h = null;
            try {
                h = handlers.get(Integer.parseInt(params.get("funid")));
            } catch (NumberFormatException e) {
                // no such funid
            }
            if (h == null) {
                reply(ex, 404, text("unknown funid " + params.get("funid")));
                return;
            }
            reply(ex, 200, h.handle(params));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, text(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** One protocol frame: int code, int length, UTF-8 JSON payload. */
    public static byte[] frame(int code, String json) {
        try {
            byte[] payload = json.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(code);
            out.writeInt(payload.length);
            out.write(payload);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The parsed stubs/data/standin.json, read once. */
    private static JSONObject data;

    /**
     * The section of stubs/data/standin.json (relative to the project root) that the route class
     * named by name ("app", "comments", "users", "reading", "sdk") stands on. The file is read once;
     * each call gets its own copy of the section, so one server's changes stay its own.
     */
    public static synchronized JSONObject loadData(String name) {
        try {
            if (data == null) {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "standin.json")),
                        StandardCharsets.UTF_8));
            }
            return new JSONObject(data.getJSONObject(name).toString());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read section \"" + name + "\" of stubs/data/standin.json", e);
        }
    }
}
