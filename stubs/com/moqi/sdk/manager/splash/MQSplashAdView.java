// Stand-in for the Moqi ad SDK's splash view: it has no ads, so loading reports "no ad" through onAdFail.
package com.moqi.sdk.manager.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.moqi.sdk.callback.SplashAdCallBack;

public class MQSplashAdView extends FrameLayout {

    private SplashAdCallBack callBack;

    public MQSplashAdView(Context context, String posId, ViewGroup container) {
        // The stub ignores posId and container; the Moqi SDK requests the ad for posId.
        super(context);
    }

    public void setSplashAdCallBack(SplashAdCallBack callBack) {
        this.callBack = callBack;
    }

    /** onAdFail arrives on the main thread after this returns. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) {
                callBack.onAdFail(-1, "no ad");
            }
        });
    }
}
