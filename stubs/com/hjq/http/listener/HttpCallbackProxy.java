// Stand-in for EasyHttp's HttpCallbackProxy: hands each callback on to the listener it wraps (if any).
package com.hjq.http.listener;

import okhttp3.Call;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {

    private final OnHttpListener listener;

    public HttpCallbackProxy(OnHttpListener listener) {
        this.listener = listener;
    }

    /** The wrapped listener; its type argument types the answer when this proxy's class has none. */
    public OnHttpListener getListener() {
        return listener;
    }

    @Override
    public void onHttpStart(Call call) {
        if (listener != null) {
            listener.onHttpStart(call);
        }
    }

    @Override
    public void onHttpSuccess(T result) {
        if (listener != null) {
            listener.onHttpSuccess(result);
        }
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        if (listener != null) {
            listener.onHttpFail(throwable);
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        if (listener != null) {
            listener.onHttpEnd(call);
        }
    }
}
