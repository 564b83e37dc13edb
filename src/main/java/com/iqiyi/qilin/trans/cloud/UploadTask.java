/*
 * Posts one behaviour event as JSON on an AsyncTask and reports the outcome to UploadCallback. The
 * body starts from the public-data JSON, then type, params and appStart are added, replacing any
 * public fields with the same names. Success means HTTP 200; any other code or any exception is
 * passed on as a failure together with its text.
 */
package com.iqiyi.qilin.trans.cloud;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.net.UploadCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传一条行为数据，参数依次为 appStart, url, transType, transParam, publicData
 */
public class UploadTask extends AsyncTask<String, Void, Void> {

    private final UploadCallback callback;

    public UploadTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        String transType = params[2];
        String transParam = params[3];
        try {
            // params[4] must be a JSON object string. A parse error here is reported to the
            // callback as a failure, and no request is sent.
            JSONObject body = new JSONObject(params[4]);
            body.put("type", transType);
            // If transParam is not judged non-empty, params becomes an empty object rather than
            // being left out.
            body.put("params", TransUtils.isNotEmpty(transParam) ? new JSONObject(transParam) : new JSONObject());
            body.put("appStart", params[0]);
            HttpFetcher settings = new HttpFetcher();
            settings.prepare();
            HttpURLConnection conn = (HttpURLConnection) new URL(params[1]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(settings.isDoOutput());
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            // The callback runs on the background thread, because doInBackground calls it directly
            // and not through onPostExecute.
            callback.onUploadResult(transType, transParam, code == HttpURLConnection.HTTP_OK, "http code " + code);
        } catch (Exception e) {
            Logger.error("upload trans error", e);
            callback.onUploadResult(transType, transParam, false, e.toString());
        }
        return null;
    }
}
