/*
 * Singleton that asks the auth gateway for a token. Each request starts a new thread that posts
 * authType and sessionKey as JSON to the gateway URL. It calls back with RESULT_OK and the body on
 * HTTP 200, or with RESULT_FAILED and the status or exception text otherwise. The callback runs on
 * that worker thread, not on the caller's thread.
 */
package com.mobile.auth.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向网关请求取号凭证：成功时回调 (1, 应答体)，否则回调失败码与错误信息
 */
public class RequestManager {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;

    private static final RequestManager instance = new RequestManager();

    /**
     * volatile so that a URL set on one thread is seen by the next request made on another.
     */
    private volatile String gatewayUrl = "https://gateway.invalid/auth";

    public static RequestManager getInstance() {
        return instance;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public void request(Context context, final int authType, final String sessionKey, final RequestCallback callback) {
        // The URL is read once before the thread starts, so a later setGatewayUrl does not change
        // a request already made.
        final String url = gatewayUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("authType", authType);
                    body.put("sessionKey", sessionKey);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // A non-200 response is reported with its code, and its body is not read.
                        callback.onResult(RESULT_FAILED, "gateway http code " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    // Reads to the end of the stream in 1 KB chunks and decodes once, so a UTF-8
                    // character split between chunks stays intact.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    callback.onResult(RESULT_OK, out.toString("UTF-8"));
                } catch (Exception e) {
                    // Any failure, from building the JSON through connecting and reading, becomes
                    // RESULT_FAILED with the exception's toString as the text.
                    callback.onResult(RESULT_FAILED, e.toString());
                }
            }
        }).start();
    }
}
