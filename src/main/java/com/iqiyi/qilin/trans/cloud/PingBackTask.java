/*
 * Sends a single ping-back POST in the background. doInBackground takes a URL and a body and
 * checks two on/off switches. It then opens a connection through openConnection and reports the
 * outcome through notifyPingBack. The server switch comes from the stored cloud config, read via
 * PayloadCipher with the config key. The local switch comes from AppConfig, and either one set to
 * 0 suppresses the request. Reported status is 0 for HTTP 200, 1 for connect or socket failures
 * and 2 for any other failure.
 */
package com.iqiyi.qilin.trans.cloud;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PingBackTask extends AsyncTask {

    /**
     * Supplies the doInput/doOutput flags applied in openConnection, and its prepare() runs before
     * each connection is opened.
     */
    private final HttpFetcher settings;
    private PingBackListener listener;

    public PingBackTask(PingBackListener listener, HttpFetcher settings) {
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Returns null when HTTPS setup throws, because the exception is only logged. Method, flags
     * and the Host and User-Agent headers are applied only to a non-null connection.
     */
    private HttpURLConnection openConnection(URL url, String method) throws IOException {
        HttpURLConnection conn = null;
        Logger.debug("get async url.getProtocol: " + url.getProtocol());

        if ("https".equals(url.getProtocol())) {

            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate checks apply
                sc.init(new KeyManager[0], null, new SecureRandom());
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setSSLSocketFactory(sc.getSocketFactory());
                conn = https;
            } catch (Exception e) {
                Logger.error("getConnect error: ", e);
            }

        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        if (conn != null) {
            conn.setRequestMethod(method);
            conn.setDoInput(settings.isDoInput());
            conn.setDoOutput(settings.isDoOutput());

            // 设置Host和User-Agent
            HeaderBuilder header = new HeaderBuilder();
            header.addHeader("Host", url.getHost());
            header.addHeader("User-Agent", Build.MODEL);

            for (Map.Entry<String, String> entry : header.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return conn;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // Expects at least two strings: index 0 is the target URL and index 1 the body. A null
        // body is sent as zero bytes.
        String[] strings = (String[]) objects;
        if (!TransUtils.isNotEmpty(strings[0]) || strings.length < 2) {
            return null;
        }
        String pingBackUrl = strings[0];
        String pingBackContent = strings[1];
        // Stays -1 when the cloud config is empty, lacks "ps" or fails to parse, which leaves
        // ping-back enabled.
        int pingBackSwitch = -1;

        try {

            String cloudConfig = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConfig)) {
                // The stored config string goes through PayloadCipher.encrypt with the config key,
                // and the result must parse as a JSON object. Any failure is logged and ignored.
                JSONObject jsonObjectConfig = new JSONObject(PayloadCipher.encrypt(cloudConfig, AppConfig.getConfigKey()));
                if (jsonObjectConfig.has("ps")) {
                    pingBackSwitch = jsonObjectConfig.getInt("ps");
                }
            }
        } catch (Exception e) {
            Logger.error("get ping back switch error");
        }

        boolean pingBackAbility = true;// 默认开启

        if (pingBackSwitch == 0) {// 服务端下发开关
            pingBackAbility = false;
        }

        if (AppConfig.getPingBackSwitch() == 0) {// 接入方关闭
            pingBackAbility = false;
        }

        if (TransUtils.isNotEmpty(pingBackUrl) && pingBackAbility) {

            HttpURLConnection conn = null;
            OutputStream os = null;
            // Raised only after the connection is opened and its timeout set, so catch blocks that
            // see i still at 0 report nothing to the listener.
            int i = 0;
            int requestDuration = 0;
            // Repeats only while i is 0, which happens when a ConnectException or SocketException
            // arises before the increment. After the increment, every path leaves the loop.
            while (i <= 0) {
                try {
                    long startTime = new Date().getTime();
                    URL url = new URL(pingBackUrl);
                    byte[] requestBytes = new byte[0];
                    if (pingBackContent != null) {
                        requestBytes = pingBackContent.getBytes("UTF-8");
                    }
                    settings.prepare();
                    // If openConnection returned null, the following call throws. The generic
                    // catch handles it with i still at 0, so the loop ends without a listener
                    // call.
                    conn = openConnection(url, "POST");
                    if (i == 0) {
                        conn.setConnectTimeout(10 * 1000);
                    } else {
                        conn.setConnectTimeout(20 * 1000);
                    }
                    i++;

                    os = conn.getOutputStream();
                    os.write(requestBytes);
                    os.flush();
                    // 返回结果
                    int code;
                    requestDuration = (int) (new Date().getTime() - startTime);
                    code = conn.getResponseCode();
                    // Example: a 350 ms request gives requestCount -1 and requestDuration 350.
                    // Only a duration of 0 or less is passed through as the count.
                    int requestCount = requestDuration > 0 ? -1 : requestDuration;
                    if (code == HttpURLConnection.HTTP_OK) {
                        Logger.debug("send ping back success");
                        notifyPingBack(pingBackUrl, pingBackContent, 0, requestCount, requestDuration);
                        break;

                    } else {
                        // A non-200 response is reported with status 2, and the loop then ends
                        // because i is already 1.
                        if (i > 0) {
                            // 非200状态
                            notifyPingBack(pingBackUrl, pingBackContent, 2, -1, requestDuration);
                        }
                    }

                } catch (ConnectException e) {
                    // Reported with status 1. requestDuration still holds its earlier value here,
                    // which is 0 on the first pass.
                    if (i > 0) {
                        // timeout
                        notifyPingBack(pingBackUrl, pingBackContent, 1, -1, requestDuration);
                    }

                    Logger.error("async get request ConnectException error: ", e);
                } catch (SocketException e) {
                    if (i > 0) {
                        // timeout
                        notifyPingBack(pingBackUrl, pingBackContent, 1, -1, requestDuration);
                    }

                    Logger.error("async get request SocketException error: ", e);
                } catch (Exception e) {
                    // Covers a malformed URL or a null connection too. Status 2 is sent only if
                    // the connection had been opened, then the loop stops.
                    if (i > 0) {
                        // error
                        notifyPingBack(pingBackUrl, pingBackContent, 2, -1, requestDuration);
                    }

                    // error
                    Logger.error("async get request Exception error: ", e);
                    break;
                } finally {
                    TransUtils.closeQuietly(os);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new five-entry string map on each call, and the URL is passed both as the first
     * argument and under "pingBackUrl".
     */
    private void notifyPingBack(String pingBackUrl, String pingBackContent, int pingBackStatus, int requestCount, int requestDuration) {
        if (listener != null) {
            Map<String, String> pingBackMap = new HashMap<>();
            pingBackMap.put("pingBackUrl", pingBackUrl);
            pingBackMap.put("pingBackContent", pingBackContent);
            pingBackMap.put("pingBackStatus", String.valueOf(pingBackStatus));
            pingBackMap.put("requestCount", String.valueOf(requestCount));
            pingBackMap.put("requestDuration", String.valueOf(requestDuration));
            listener.onPingBack(pingBackUrl, pingBackMap);
        }
    }

}
