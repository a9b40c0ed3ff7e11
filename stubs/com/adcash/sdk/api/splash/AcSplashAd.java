// Stand-in for the Adcash ad SDK's splash ad: it has no ads, so loading reports "no ad" through onError.
package com.adcash.sdk.api.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AcSplashAd {

    /** onError arrives on the main thread after this returns. */
    public void loadAd(Context context, ViewGroup container, String posId, AcSplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(0, "-1", "no ad"));
    }
}
