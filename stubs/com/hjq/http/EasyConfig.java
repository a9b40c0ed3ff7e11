// Stand-in for EasyHttp's EasyConfig: the server URL, the headers sent with every request and the OkHttp client.
package com.hjq.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static final EasyConfig INSTANCE = new EasyConfig();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private volatile String server = "";

    private EasyConfig() {
    }

    /**
     * Always returns the instance here, whereas EasyHttp's getInstance throws until
     * EasyConfig.with(...).into() has run.
     */
    public static EasyConfig getInstance() {
        return INSTANCE;
    }

    /** The base URL that each api's path is appended to, e.g. "http://127.0.0.1:8080/". */
    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    /** A null value removes the header. */
    public void addHeader(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
