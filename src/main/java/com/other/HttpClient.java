/*
 * Sends asynchronous GET requests on one shared OkHttpClient and hands the outcome to an
 * HttpCallback. A bad URL is reported through onFailure on the caller's thread before anything is
 * queued. Network results arrive on OkHttp's worker threads.
 */
package com.other;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests. The callbacks run on OkHttp's thread; the response is closed after onSuccess.
 */
public final class HttpClient {

    /**
     * One client serves every call, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, HttpCallback callback) {
        Request request;
        try {
            // A null or malformed address makes the builder throw; both cases become an
            // IOException naming the url.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            //空的或无效的地址
            callback.onFailure(new IOException("invalid url: " + url, e));
            return;
        }
        // enqueue returns at once, and nothing here keeps the Call, so it cannot be cancelled.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Every HTTP reply arrives here, including 4xx and 5xx, so onSuccess must
                    // check the code. It must also read the body before returning, because the
                    // finally closes the response even when onSuccess throws.
                    callback.onSuccess(response);
                } finally {
                    response.close();
                }
            }
        });
    }

    public interface HttpCallback {

        void onSuccess(Response response);

        void onFailure(IOException error);
    }
}
