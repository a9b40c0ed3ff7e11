// Stand-in for EasyHttp's OnHttpListener: the callbacks of one request, all on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onHttpStart(Call call) {
    }

    void onHttpSuccess(T result);

    default void onHttpFail(Throwable throwable) {
    }

    /** Follows both success and failure. */
    default void onHttpEnd(Call call) {
    }
}
