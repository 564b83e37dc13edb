/*
 * Uploads the log file once as a multipart POST in the background. The URL starts as the built-in
 * default, is overridden by the cloud config's "u"."lu", then by the app's own setting. The log
 * file is renamed to embed the app key and sid, then streamed through openUploadConnection. On
 * HTTP 200 the file is deleted. On a later failure the name is restored with restoreLogFileName
 * and failure is reported.
 */
package com.iqiyi.qilin.trans.request.upload;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.cloud.HttpFetcher;
import com.iqiyi.qilin.trans.request.sign.PayloadCipher;
import com.iqiyi.qilin.trans.common.AppConfig;
import com.iqiyi.qilin.trans.common.Constants;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.storage.ConfigStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class LogUploadTask extends AsyncTask {

    private final HttpFetcher settings;
    /**
     * A random UUID per task. The same value must appear in the Content-type header and in the
     * body's part and closing markers, or the multipart parts cannot be split.
     */
    private final String boundary;
    private UploadListener listener;

    public LogUploadTask(UploadListener listener) {
        this.boundary = UUID.randomUUID().toString();
        this.settings = new HttpFetcher();
        this.listener = listener;
    }

    /**
     * Returns null when HTTPS setup throws. Otherwise it always enables input, disables caching
     * and sends the file's name in a "fileName" header. Hostname checks go through
     * UploadHostnameVerifier.
     */
    private HttpURLConnection openUploadConnection(URL url, String method, File logFile) throws IOException {
        HttpURLConnection conn = null;
        Logger.debug("post log url.getProtocol: " + url.getProtocol());

        if ("https".equals(url.getProtocol())) {

            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate checks apply
                sc.init(new KeyManager[0], null, new SecureRandom());
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                conn = https;
                https.setSSLSocketFactory(sc.getSocketFactory());
                https.setHostnameVerifier(new UploadHostnameVerifier(this));

            } catch (Exception e) {
                Logger.error("getConnect error: ", e);
            }

        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        if (conn != null) {
            conn.setRequestMethod(method);
            conn.setDoOutput(settings.isDoOutput());
            conn.setDoInput(true);
            conn.setUseCaches(false); // Post方式不能使用缓存
            conn.setRequestProperty("User-Agent", Build.MODEL);
            //设置请求头信息
            conn.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("fileName", logFile.getName());

        }

        return conn;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // SDK Log config
        String logSdkAddr = Constants.DEFAULT_LOG_UPLOAD_URL;
        String newLogAddress = null;

        try {

            String cloudConfig = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConfig)) {
                // Decoded the same way as in the ping-back task: PayloadCipher.encrypt with the
                // config key, then JSON parsing. Failures are logged and the default address is
                // kept.
                JSONObject jsonObjectConfig = new JSONObject(PayloadCipher.encrypt(cloudConfig, AppConfig.getConfigKey()));
                if (jsonObjectConfig.has("u")) {
                    JSONObject innerObj = jsonObjectConfig.getJSONObject("u");
                    if (innerObj.has("lu")) {
                        newLogAddress = innerObj.getString("lu");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("get Log upload domain error");
        }

        if (TransUtils.isNotEmpty(newLogAddress)) {
            logSdkAddr = newLogAddress;
        }
        String customLogAddress = AppConfig.getLogUploadUrl();
        if (TransUtils.isNotEmpty(customLogAddress)) {
            logSdkAddr = customLogAddress;
        }

        if (!TransUtils.isNotEmpty(logSdkAddr)) {
            return null;
        }

        String logFileRename = Logger.getLogFilePath();
        if (TransUtils.isNotEmpty(logFileRename)) {
            File sourceF = new File(logFileRename);
            String name = sourceF.getName();
            String dir = sourceF.getParent();
            // Example: "abcdefgh" with key K and sid S becomes "abcde_K_S_fgh", so the name needs
            // at least five characters. If renaming fails, the original path is uploaded.
            String newName = name.substring(0, 5) + "_" + AppConfig.getAppKey() + "_" + AppConfig.getSid() + "_" + name.substring(5);
            String destFile = dir + File.separator + newName;
            File destF = new File(destFile);
            if (sourceF.renameTo(destF)) {
                logFileRename = destFile;
            }

        } else {
            logFileRename = "";
        }

        if (!TransUtils.isNotEmpty(logFileRename)) {
            return null;
        }

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        int i = 0;
        // Repeats only while i is 0, that is, when a ConnectException or SocketException occurs
        // before the increment. After the increment, every path leaves the loop.
        while (i <= 0) {
            try {
                URL url = new URL(logSdkAddr);
                settings.prepare();
                // A null connection makes the next call throw. The generic catch then restores the
                // name and stops without notifying.
                conn = openUploadConnection(url, "POST", new File(logFileRename));
                if (i == 0) {
                    // 第一次发起请求 严格按照10秒超时
                    conn.setConnectTimeout(10 * 1000);
                } else {
                    // 重试时 放宽请求时间
                    conn.setConnectTimeout(20 * 1000);
                }
                i++;

                dos = new DataOutputStream(conn.getOutputStream());
                int bytes = 0;
                byte[] bufferOut = new byte[1024];

                StringBuilder sb = new StringBuilder();

                File file = new File(logFileRename);
                // If the file is gone, the loop ends without writing a body or calling the
                // listener.
                if (file.exists()) {
                    sb.append("--" + boundary);
                    sb.append("\r\n");
                    // The body is this part header, a blank line, the raw file bytes in 1 KB
                    // chunks, a CRLF, then the closing boundary ending in "--".
                    sb.append("Content-Disposition: form-data; name=\"uploadFile\"; filename=\""
                            + file.getName() + "\"");
                    sb.append("\r\n");
                    sb.append("Content-Type: application/octet-stream; charset=UTF-8");
                    sb.append("\r\n");
                    sb.append("\r\n");
                    dos.write(sb.toString().getBytes());
                    DataInputStream is = new DataInputStream(new FileInputStream(file));
                    try {
                        while ((bytes = is.read(bufferOut)) != -1) {
                            dos.write(bufferOut, 0, bytes);
                        }
                    } finally {
                        is.close();
                    }

                    dos.write("\r\n".getBytes());
                    byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
                    //写上结尾标识
                    dos.write(end_data);
                    dos.flush();
                    dos.close();
                } else {
                    break;
                }

                // 返回结果
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    Logger.debug("send log success");
                    notifyUploadResult(logFileRename, true);
                    // Deletion happens only after a 200 response, so after any failure the file
                    // stays on disk.
                    file.delete();
                    break;
                } else {
                    // The listener receives the renamed path, not the restored one.
                    if (i > 0) {
                        // 非200状态
                        restoreLogFileName(logFileRename);
                        notifyUploadResult(logFileRename, false);
                    }
                }
            } catch (ConnectException e) {
                // Reported only when the failure comes after the connection was opened. Earlier
                // failures repeat the loop without restoring the name.
                if (i > 0) {
                    restoreLogFileName(logFileRename);
                    notifyUploadResult(logFileRename, false);
                }
                Logger.error("post log ConnectException error: ", e);
            } catch (SocketException e) {
                if (i > 0) {
                    restoreLogFileName(logFileRename);
                    notifyUploadResult(logFileRename, false);
                }
                Logger.error("post log SocketException error: ", e);
            } catch (Exception e) {
                // Any other exception always restores the name and ends the loop. The listener is
                // told only if the connection had been opened.
                if (i > 0) {
                    notifyUploadResult(logFileRename, false);
                }
                // error
                Logger.error("post log Exception error: ", e);
                restoreLogFileName(logFileRename);
                break;
            } finally {
                TransUtils.closeQuietly(dos);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return null;
    }

    private void notifyUploadResult(String logFileRename, boolean uploadSuccess) {
        if (listener != null) {
            listener.onUploadResult(logFileRename, uploadSuccess);
        }
    }

    /**
     * Keeps the first five and last eighteen characters of the name, which undoes the earlier
     * insertion only when the original name was 23 characters long. Returns the new path, or the
     * input path if renaming fails, and "" for empty input.
     */
    private String restoreLogFileName(String logFile) {
        if (TransUtils.isNotEmpty(logFile)) {
            File sourceF = new File(logFile);
            String name = sourceF.getName();
            String dir = sourceF.getParent();
            String newName = name.substring(0, 5) + name.substring(name.length() - 18);
            String destFile = dir + File.separator + newName;
            File destF = new File(destFile);
            if (sourceF.renameTo(destF)) {
                return destFile;
            } else {
                return logFile;
            }
        } else {
            return "";
        }
    }

}
