// Stand-in for EasyHttp's request base: runs a request's callbacks on the main thread while its owner lives.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

abstract class BaseRequest {

    private final LifecycleOwner owner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaseRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Posts the callbacks to the main thread; they are dropped once the owner is gone (destroyed, or a removed fragment). */
    final void dispatch(Runnable callbacks) {
        handler.post(() -> {
            if (owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                callbacks.run();
            }
        });
    }
}
