package com.example.bzc.myteacher.reader.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the server. The params go into the query of a GET and into the form body of a
 * PUT or POST. The call blocks, and the callback runs on the calling thread: onSuccess with the
 * body of a 2xx reply, onFailed otherwise.
 */
public class HttpRequest {

    private final String url;
    private final Map<String, Object> params;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    public void get(RequestCallback callback) {
        String query = encode();
        send("GET", query.isEmpty() ? url : url + "?" + query, null, callback);
    }

    public void put(RequestCallback callback) {
        send("PUT", url, encode(), callback);
    }

    public void post(RequestCallback callback) {
        send("POST", url, encode(), callback);
    }

    private String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void send(String method, String target, String body, RequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                callback.onFailed("HTTP " + status);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            callback.onSuccess(bytes.toString("UTF-8"));
        } catch (IOException e) {
            callback.onFailed(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        private String url;
        private Map<String, Object> params = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
