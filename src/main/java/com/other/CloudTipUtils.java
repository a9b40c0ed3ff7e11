/*
 * Fetches a short tip text from a configured address. getTip blocks on a network call, so it has
 * to run off the main thread; there Android throws NetworkOnMainThreadException.
 */
package com.other;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 云端提示文案
 */
public class CloudTipUtils {

    public static class CloudTipParser {

        /**
         * Fetches the tip document at url and returns its text, trimmed. Runs on the calling
         * thread; an empty url or any failure gives "".
         */
        public static String getTip(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            // A new client is built for each call, with a 10-second limit that covers the whole
            // call, including reading the body.
            OkHttpClient client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();
            // try-with-resources closes the response on every path; any reply that is not 2xx
            // gives "".
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return "";
                }
                return response.body().string().trim();
            } catch (Exception e) {
                Logger.log("=========>>> cloud tip " + e.getMessage());
                return "";
            }
        }
    }
}
