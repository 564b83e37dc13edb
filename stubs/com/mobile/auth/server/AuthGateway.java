// Stand-in for the auth gateway, a sign-in service (not rebuilt): one HTTP server on 127.0.0.1
// and a free port. For an auth type that it serves it answers code "" with data = the URL-encoded
// {"accessCode": <fresh random>} encrypted (AES, Base64) under the session key of the request;
// for any other type, a non-empty code, a message and a trace id. It can be told to answer late.
package com.mobile.auth.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AuthGateway {
    private final HttpServer server;
    private final List<Integer> servedAuthTypes;
    private volatile long delayMillis = 0;
    private volatile String lastAccessCode;

    public AuthGateway(Integer... servedAuthTypes) throws IOException {
        this.servedAuthTypes = Arrays.asList(servedAuthTypes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Thread.sleep(delayMillis);
                    byte[] body = answer(new JSONObject(read(exchange.getRequestBody()))).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(body);
                    os.close();
                } catch (Exception e) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth";
    }

    public void answerLate(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public String lastAccessCode() {
        return lastAccessCode;
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(JSONObject request) throws Exception {
        JSONObject answer = new JSONObject();
        if (!servedAuthTypes.contains(request.getInt("authType"))) {
            answer.put("code", "600010");
            answer.put("msg", "auth type not served");
            answer.put("data", UUID.randomUUID().toString());
            return answer.toString();
        }
        lastAccessCode = UUID.randomUUID().toString().replace("-", "");
        JSONObject token = new JSONObject();
        token.put("accessCode", lastAccessCode);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(request.getString("sessionKey")), "AES"));
        byte[] encrypted = cipher.doFinal(URLEncoder.encode(token.toString(), "UTF-8").getBytes("UTF-8"));
        answer.put("code", "");
        answer.put("msg", "success");
        answer.put("data", Base64.getEncoder().encodeToString(encrypted));
        return answer.toString();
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
}
