/*
 * Uploads one file and two form fields as a multipart/form-data POST over HttpURLConnection.
 * upload retries post. post writes the icPath and bindId parts through field, then streams the
 * file part, then the closing boundary, and hands the reply body to HttpUtils.read. An IOException
 * at any step ends that try and starts the next one. A status of 400 or above makes post return
 * null, which upload passes back at once without retrying.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class FileUploadUtil {

    /**
     * Marks the edges between parts. The same text goes in the Content-Type header, so it must
     * match each part's leading "--" line and the closing "--" suffix.
     */
    private static final String BOUNDARY = "----FileUploadUtilBoundary";

    /**
     * Posts the file at filePath to the URL function as multipart/form-data (part "file"), with
     * the fields icPath and bindId, trying up to retryCount times. Returns the reply body, or null
     * when every try failed.
     */
    public static Object upload(String function, String filePath, String icPath, int bindId, Context context,
                                int connectTimeout, int readTimeout, int retryCount) {
        // Math.max makes a retryCount of zero or below still try once; retryCount 3 gives at most
        // three posts.
        for (int i = 0; i < Math.max(1, retryCount); i++) {
            try {
                // Only an IOException leads to another try; a null from post (HTTP 400 or above)
                // is returned straight away.
                return post(function, new File(filePath), icPath, bindId, connectTimeout, readTimeout);
            } catch (IOException e) {
                android.util.Log.e("FileUploadUtil", function + ": " + e);
            }
        }
        return null;
    }

    private static String post(String function, File file, String icPath, int bindId,
                               int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(function).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A null icPath is sent as an empty value, so the icPath part is always present.
            field(out, "icPath", icPath == null ? "" : icPath);
            field(out, "bindId", String.valueOf(bindId));
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The file is copied in 4096-byte chunks, so it is never held whole in memory, and the
            // finally closes it even when a write fails.
            InputStream in = new FileInputStream(file);
            try {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            // The closing boundary carries a trailing "--", which ends the multipart body.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            // The request body must be complete before the status is read below.
            out.close();
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            return HttpUtils.read(connection.getInputStream());
        } finally {
            // Runs on every path, including exceptions, so the connection is released each try.
            connection.disconnect();
        }
    }

    /**
     * Each text part is a boundary line, a Content-Disposition header naming the field, a blank
     * line, the value as UTF-8 bytes and a CRLF.
     */
    private static void field(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}
