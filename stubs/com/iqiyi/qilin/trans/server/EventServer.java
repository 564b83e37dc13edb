// Stand-in for the event service's servers (not rebuilt): one HTTP server on 127.0.0.1 and a
// free port for the cloud config (GET /cc), event upload (POST /ev), ping back (POST /pb) and log
// upload (multipart POST /lu). The cloud config's "u" points at the server itself; a caller sets
// the rest ("d", "us", "ps", "ebl"). What is posted is recorded, in order of arrival.
package com.iqiyi.qilin.trans.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventServer {
    private final HttpServer server;
    private final JSONObject cloudSettings = new JSONObject();
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> pingBacks = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, String> logs = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile boolean failEvents = false;
    private int configRequests = 0;

    public EventServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, cloudConfAnswer());
            }
        });
        server.createContext("/ev", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = read(exchange.getRequestBody());
                if (failEvents) {
                    answer(exchange, 500, "");
                    return;
                }
                events.add(parse(body));
                answer(exchange, 200, "{}");
            }
        });
        server.createContext("/pb", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pingBacks.add(parse(read(exchange.getRequestBody())));
                answer(exchange, 200, "{}");
            }
        });
        server.createContext("/lu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String type = exchange.getRequestHeaders().getFirst("Content-type");
                String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
                String body = read(exchange.getRequestBody());
                int start = body.indexOf("\r\n\r\n") + 4;
                int end = body.indexOf("\r\n--" + boundary + "--", start);
                logs.put(exchange.getRequestHeaders().getFirst("fileName"), body.substring(start, end));
                answer(exchange, 200, "{}");
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Sets one entry of the cloud config that the next GET /cc answers.
     */
    public synchronized void setCloudConf(String key, Object value) throws JSONException {
        cloudSettings.put(key, value);
    }

    public void failEvents(boolean fail) {
        failEvents = fail;
    }

    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public List<JSONObject> pingBacks() {
        synchronized (pingBacks) {
            return new ArrayList<>(pingBacks);
        }
    }

    public Map<String, String> logs() {
        synchronized (logs) {
            return new LinkedHashMap<>(logs);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String cloudConfAnswer() {
        try {
            JSONObject u = new JSONObject();
            u.put("cc", url("/cc"));
            u.put("ul", url("/ev"));
            u.put("pb", url("/pb"));
            u.put("lu", url("/lu"));
            JSONObject cc = new JSONObject(cloudSettings.toString());
            cc.put("u", u);
            configRequests++;
            JSONObject answer = new JSONObject();
            answer.put("cc", cc.toString());
            answer.put("cpc", "cpc" + configRequests);
            answer.put("cpp", "cpp" + configRequests);
            return answer.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject(Collections.singletonMap("unparsed", body));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
