/*
 * Fetches cloud configuration on an AsyncTask. doInBackground sends a GET to the given URL, saves
 * the cpc and cpp fields of the JSON answer in ConfigStore, and returns cc. onPostExecute then
 * hands a non-null cc to the listener on the main thread. Any failure, such as a non-200 status or
 * a body that is not JSON, is logged, reported as a CLOUD_CONF ping back with the request id and
 * sid, and turned into null, so the listener is not called.
 */
package com.iqiyi.qilin.trans.cloud;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.base.EventType;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.report.PingBackReporter;
import com.iqiyi.qilin.trans.request.codec.SdkConfig;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 请求云控配置：cc 交给 Listener，cpc / cpp 透传信息保存
 */
public class CloudRequestTask extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onCloudConf(String cc);
    }

    /**
     * Supplies the doInput flag and the keep-alive setting that is applied before connecting.
     */
    private final HttpFetcher settings;
    private final String url;
    private final SdkConfig config;
    private final Listener listener;

    public CloudRequestTask(HttpFetcher settings, String url, SdkConfig config, Listener listener) {
        this.settings = settings;
        this.url = url;
        this.config = config;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // prepare turns off HTTP keep-alive for the whole process, so this request opens a
            // fresh connection.
            settings.prepare();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(settings.isDoInput());
            conn.setConnectTimeout(10 * 1000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("cloud conf http code " + code);
            }
            // optString gives an empty string for a missing key, so cc, cpc and cpp are never null
            // here. Only the catch path returns null.
            JSONObject answer = new JSONObject(readAll(conn.getInputStream()));
            conn.disconnect();
            ConfigStore.getInstance().setCloudConfPenetrate(answer.optString("cpc"));
            ConfigStore.getInstance().setPingBackPenetrate(answer.optString("cpp"));
            return answer.optString("cc");
        } catch (Exception e) {
            Logger.error("request cloud conf error", e);
            // config must be non-null, because its request id is read on this failure path.
            PingBackReporter.getInstance().uploadTrans(EventType.CLOUD_CONF, null, e.toString(), null, null,
                    config.getRequestId(), AppConfig.getSid());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String cc) {
        // With a null listener the penetrate values are still stored, and the cc value is
        // discarded.
        if (cc != null && listener != null) {
            listener.onCloudConf(cc);
        }
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and decodes once at the end. A multi-byte
     * UTF-8 character split across two chunks therefore still decodes correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
