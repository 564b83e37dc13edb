/*
 * Lazily created singleton that sends a ping back by running a PingBackTask on the shared
 * AsyncTask thread pool with the URL and the serialized params. When the task finishes, it logs
 * the pingBackStatus entry of the result map. Double-checked locking on a volatile field makes
 * sure only one instance is created.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.cloud.HttpFetcher;
import com.iqiyi.qilin.trans.cloud.PingBackListener;
import com.iqiyi.qilin.trans.cloud.PingBackTask;
import com.iqiyi.qilin.trans.common.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * 发送 ping back
 */
public class Uploader implements PingBackListener {

    private static volatile Uploader instance;

    public static Uploader getInstance() {
        if (instance == null) {
            synchronized (Uploader.class) {
                if (instance == null) {
                    instance = new Uploader();
                }
            }
        }
        return instance;
    }

    public void upload(String url, JSONObject params) {
        // THREAD_POOL_EXECUTOR lets ping backs run in parallel instead of queuing on AsyncTask's
        // serial default executor. params must be non-null, because toString is called on it.
        new PingBackTask(this, new HttpFetcher())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[]{url, params.toString()});
    }

    @Override
    public void onPingBack(String url, Map<String, String> result) {
        Logger.info("ping back " + url + " status: " + result.get("pingBackStatus"));
    }
}
