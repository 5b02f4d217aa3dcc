/*
 * Sends POST requests over HttpURLConnection, either as a JSON body or as a multipart form
 * carrying one file, and returns the answer body as UTF-8 text. The three public methods differ
 * only in read timeout (15 s or 60 s) and body form. All of them share post, which turns a failed
 * connection, a non-2xx status or any exception into an empty string, so callers test for
 * emptiness instead of catching.
 */
package com.games.gp.sdks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * HTTP transport behind GPHttp: POSTs over HttpURLConnection and returns the answer body, or ""
 * on any failure (a non-2xx answer included).
 */
public class Support {

    public String post2(String url, JSONObject json) {
        return post(url, json, null, 15000);
    }

    public String postL(String url, JSONObject json) {
        return post(url, json, null, 60000);
    }

    /**
     * Multipart form: every field of json is a form field, except fileKey, whose value is the
     * path of the file sent as the part named fileKey.
     */
    public String post3(String url, String fileKey, JSONObject json) {
        return post(url, json, fileKey, 15000);
    }

    /**
     * A null fileKey selects a plain JSON body; otherwise each field of json becomes a form part.
     */
    private String post(String url, JSONObject json, String fileKey, int readTimeout) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(readTimeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The boundary is built from the clock, so it changes between calls.
            String boundary = "----GPBoundary" + System.currentTimeMillis();
            c.setRequestProperty("Content-Type", fileKey == null ? "application/json; charset=UTF-8"
                    : "multipart/form-data; boundary=" + boundary);
            OutputStream out = c.getOutputStream();
            if (fileKey == null) {
                out.write(json.toString().getBytes("UTF-8"));
            } else {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.optString(key);
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"";
                    // The field named fileKey is read as a file path; if the file cannot be
                    // opened, the exception ends the call with "".
                    if (key.equals(fileKey)) {
                        File file = new File(value);
                        out.write((head + "; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    } else {
                        out.write((head + "\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
                    }
                }
                // The boundary followed by "--" closes the form after the last part.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            out.close();
            // Integer division by 100 keeps only the status class: 200 and 204 give 2 and pass,
            // while 302 gives 3 and 404 gives 4, and both of those return "".
            if (c.getResponseCode() / 100 != 2) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                copy(in, body);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // The finally block runs on every path, including the early returns, so the connection
            // is always released.
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        // The loop stops when read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
