/*
 * Describes one HTTP call: URL, method, headers, optional body and priority. execute performs it
 * on the calling thread. RequestManager reads getPriority to order the queue and getListener to
 * deliver results. Subclasses may set requestBody and contentType directly.
 */
package com.tcy365.m.cthttp.request;

import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.listener.JsonListener;
import com.tcy365.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonRequest<T> {
    /**
     * Used for both connecting and reading, so a slow server may take up to about 20 s before a
     * SocketTimeoutException.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final BaseListener listener;
    /**
     * Insertion order is kept, and adding the same name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String method = "GET";
    /**
     * Defaults to 0; a higher value is sent earlier when requests are waiting.
     */
    private int priority;
    protected String requestBody;
    protected String contentType = "application/json; charset=utf-8";

    public JsonRequest(String url, JsonListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setRequestData(JSONObject data) {
        // A null argument clears the body, so no output is sent.
        requestBody = data == null ? null : data.toString();
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void addRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    public BaseListener getListener() {
        return listener;
    }

    /** Sends the request on the calling thread and reads the whole answer. */
    public BaseResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // Applied before the body's Content-Type, so that line overrides a Content-Type header
            // whenever a body exists.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Output is opened only for a non-null body; an empty string still sends zero bytes
            // with the header.
            if (requestBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(requestBody.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            BaseResponse response = new BaseResponse();
            response.statusCode = connection.getResponseCode();
            // getInputStream throws for error statuses, so the error stream is read instead. It
            // may be null, which leaves the body null.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until end of stream, so the whole body is held in memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // Always decoded as UTF-8, whatever charset the server declares.
                response.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            return response;
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
