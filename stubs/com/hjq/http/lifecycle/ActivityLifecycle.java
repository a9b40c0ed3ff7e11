// Stand-in for EasyHttp's ActivityLifecycle: an Activity as the owner whose lifecycle gates a request's callbacks.
package com.hjq.http.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class ActivityLifecycle implements LifecycleOwner {

    private final Activity activity;
    /** Used when the activity has no lifecycle of its own (or is null): it stays INITIALIZED, so no callback arrives. */
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Lifecycle getLifecycle() {
        // EasyHttp's version follows any Activity through lifecycle callbacks; this stub follows
        // only activities that are LifecycleOwners.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle();
        }
        return registry;
    }
}
