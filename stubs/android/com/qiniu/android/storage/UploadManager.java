// Stand-in for Qiniu's UploadManager: sends the file to the app server's file store instead of Qiniu's hosts.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * put(...) POSTs the file's bytes to {server}/upload?key=..&token=.., where {server} is the system
 * property "qzd.server" (default http://localhost:8086/), the same setting as the app's Contact. The
 * server answers 200 {"key": ...} or another status with {"error": ...}. The upload runs on its own
 * thread; the handler is called on the main thread.
 */
public class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * @param filePath local file to send
     * @param options  ignored (callers pass null)
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String error;
                JSONObject response = null;
                try {
                    String server = System.getProperty("qzd.server", "http://localhost:8086/");
                    if (!server.endsWith("/"))
                        server += "/";
                    URL url = new URL(server + "upload?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(config.connectTimeout * 1000);
                    conn.setReadTimeout(config.responseTimeout * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    File file = new File(filePath);
                    OutputStream out = conn.getOutputStream();
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.close();
                    status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    if (body != null) {
                        copy(body, text);
                        body.close();
                    }
                    conn.disconnect();
                    String s = text.toString("UTF-8");
                    response = s.trim().startsWith("{") ? new JSONObject(s) : new JSONObject();
                    error = status == 200 ? null : response.optString("error", "HTTP " + status);
                } catch (Exception e) {
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject res = response;
                final String resultKey = res != null && info.isOK() ? res.optString("key", key) : key;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(resultKey, info, res);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
    }
}
