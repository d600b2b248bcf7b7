/*
 * Posts one JSON record per call to the address in the application's "cocos_analytics_url"
 * meta-data. The context comes from CAAgent, and the address is looked up again on each post. The
 * body is sent as UTF-8 and the reply is read from the body or error stream. Status and reply are
 * wrapped in a MyMessage. A null result means nothing reached a server, which callers can tell
 * apart from a refusal.
 */
package com.cocos.sdkhub.analytics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.protocol.MyMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads records to the address set by the "cocos_analytics_url" meta-data of the manifest.
 */
public class NetworkUtil {
    private static final String URL_META_DATA = "cocos_analytics_url";
    /**
     * Used for both connect and read, so a silent server can hold one post for up to about 20
     * seconds.
     */
    private static final int TIMEOUT_IN_MS = 10000;

    private static String getUploadURL(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest has no meta-data at all; getString gives null when
        // only this key is missing.
        return info.metaData == null ? null : info.metaData.getString(URL_META_DATA);
    }

    /**
     * POSTs one record; returns null when no server answered (or no address is set), else the
     * server's answer.
     */
    public static MyMessage post(String body) {
        Context context = CAAgent.sharedInstance().getContext();
        // Without an initialised CAAgent context, nothing is sent.
        if (context == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            String url = getUploadURL(context);
            if (url == null) {
                CALog.e("no " + URL_META_DATA + " meta-data in the manifest");
                return null;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_IN_MS);
            conn.setReadTimeout(TIMEOUT_IN_MS);
            conn.setRequestMethod("POST");
            // Needed before getOutputStream, or the body cannot be written.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // For status 400 and above, HttpURLConnection.getInputStream throws, so the error
            // stream is read instead. It may be null when there is no body, which the check below
            // handles.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                in.close();
            }
            // A 503 with any body gives success false and valid true, keeping the record for
            // resending; a 400 gives valid false, so the record is dropped.
            return new MyMessage(code, reply.toString("UTF-8"));
        } catch (IOException | PackageManager.NameNotFoundException e) {
            CALog.e(e);
            // Covers an unreachable host, a timeout and a failed write alike.
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns, so no connection is left open.
                conn.disconnect();
            }
        }
    }
}
