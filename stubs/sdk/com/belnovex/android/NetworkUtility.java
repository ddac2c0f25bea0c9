// Stand-in for the push SDK (com.belnovex.android): posts JSON to the push server and hands its answer to the listeners.
package com.belnovex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Each call posts its parameters as a JSON object on a background thread. The server answers a
 * JSON object with "result" (the code) and "msg"; codes 200 and 201 reach onComplete with the
 * whole answer, a device call's 504 with an idx ("already registered") too, every other code,
 * a failed connection ("-1") or a timeout (timeoutMillis) reaches onError.
 */
public class NetworkUtility {
    /** Connect and read timeout of each request, in milliseconds. */
    public static int timeoutMillis = 10000;

    public interface ObjectListener {
        void onComplete(String code, String msg, JSONObject json);

        void onError(String code, String msg);
    }

    public interface NetworkDeviceListener {
        void onComplete(String code, String msg, String idx);

        void onError(String code, String msg);
    }

    public Context context;

    public NetworkUtility(Context context) {
        this.context = context;
    }

    /** beConnected and the manager's calls. */
    public void post(String url, HashMap<String, Object> params, ObjectListener listener) {
        send(url, params, false, listener);
    }

    /** setInstallApp. */
    public void postInstallApp(String url, HashMap<String, Object> params, ObjectListener listener) {
        send(url, params, false, listener);
    }

    /** setDevice: the listener gets the idx the server gave the device. */
    public void postDevice(String url, HashMap<String, Object> params, final NetworkDeviceListener listener) {
        send(url, params, true, new ObjectListener() {
            @Override
            public void onComplete(String code, String msg, JSONObject json) {
                if (listener != null) {
                    listener.onComplete(code, msg, json.optString("idx"));
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /** chgDeviceToken. */
    public void postDeviceToken(String url, HashMap<String, Object> params, NetworkDeviceListener listener) {
        postDevice(url, params, listener);
    }

    /**
     * The endpoint URLs are fixed when GCMConstants loads; a run or test points them at another
     * server by setting GCMConstants.baseUrl (e.g. "http://127.0.0.1:8123").
     */
    public static String target(String url) {
        String base = GCMConstants.restUrl.substring(0, GCMConstants.restUrl.indexOf("/rest/"));
        return url.startsWith(base) ? GCMConstants.baseUrl + url.substring(base.length()) : url;
    }

    private void send(final String url, final HashMap<String, Object> params, final boolean device, final ObjectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                JSONObject json = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
                    connection.setConnectTimeout(timeoutMillis);
                    connection.setReadTimeout(timeoutMillis);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    code = String.valueOf(status);
                    msg = body.toString("UTF-8");
                    if (status < 400) {
                        json = new JSONObject(msg);
                        code = json.optString("result", code);
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    GCMConstants.showLog("request failed " + url + " " + e);
                    code = "-1";
                    msg = String.valueOf(e);
                }
                final boolean complete = json != null && ("200".equals(code) || "201".equals(code)
                        || device && "504".equals(code) && json.has("idx"));
                final String finalCode = code;
                final String finalMsg = msg;
                final JSONObject finalJson = json;
                // Answers run on the main thread, as the app's listeners expect.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (complete) {
                            listener.onComplete(finalCode, finalMsg, finalJson);
                        } else {
                            listener.onError(finalCode, finalMsg);
                        }
                    }
                });
            }
        }, "belnovex-request").start();
    }
}
