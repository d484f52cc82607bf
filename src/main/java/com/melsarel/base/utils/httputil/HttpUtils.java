/*
 * Sends one HTTP request with HttpURLConnection and returns its body as a UTF-8 string. conn
 * retries request. request encodes the argument map either as a JSON object or through formEncode,
 * then appends it to the URL for GET or writes it as the body for any other method, and returns
 * read of the reply. An IOException triggers another try, while a status of 400 or above returns
 * null at once. FileUploadUtil also reads its replies through read.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtils {

    /** contentType: the arguments go as a JSON object. */
    public static final int CONTENT_TYPE_JSON = 1;

    /**
     * Calls the URL function with the arguments (form-encoded, or JSON for CONTENT_TYPE_JSON; in
     * the query for GET), trying up to retryCount times. Returns the reply body as a String, or
     * null when every try failed or the server refused the call.
     */
    public Object conn(String function, Map<String, Object> argumentMap, Context context, int contentType,
                       int connectTimeout, int readTimeout, int retryCount, String method) {
        // A retryCount of zero or less still runs one try. A null from a refused call leaves the
        // loop at once, so only an IOException leads to a retry.
        for (int i = 0; i < Math.max(1, retryCount); i++) {
            try {
                return request(function, argumentMap, contentType, connectTimeout, readTimeout, method);
            } catch (IOException e) {
                android.util.Log.e("HttpUtils", function + ": " + e);
            }
        }
        return null;
    }

    private String request(String function, Map<String, Object> argumentMap, int contentType,
                           int connectTimeout, int readTimeout, String method) throws IOException {
        // Any contentType other than CONTENT_TYPE_JSON falls back to form encoding.
        boolean json = contentType == CONTENT_TYPE_JSON;
        // formEncode of a null map gives an empty string, so such a GET goes out with the URL
        // unchanged.
        String body = json ? new JSONObject(argumentMap).toString() : formEncode(argumentMap);
        boolean get = "GET".equalsIgnoreCase(method);
        String url = get && body.length() > 0 ? function + (function.contains("?") ? "&" : "?") + body : function;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // method must not be null. toUpperCase lets both "post" and "POST" work.
        connection.setRequestMethod(method.toUpperCase());
        try {
            // Only non-GET requests get a body and a Content-Type header; the declared charset
            // matches the UTF-8 bytes written.
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8"
                        : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Error statuses give null rather than an exception, so conn does not retry them.
            if (code >= 400) {
                return null;
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order, with
     * keys and values URL-encoded as UTF-8. A null value becomes the text "null". For example,
     * {a=1, b=x y} gives a=1&b=x+y.
     */
    static String formEncode(Map<String, Object> argumentMap) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (argumentMap != null) {
            for (Map.Entry<String, Object> entry : argumentMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end in 4 KB chunks, closes it even when reading fails, and decodes
     * all the bytes as UTF-8 at once, so a multibyte character split across chunks still decodes
     * whole.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        try {
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toString("UTF-8");
    }
}
