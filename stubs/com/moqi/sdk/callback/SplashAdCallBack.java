// Stand-in for the Moqi ad SDK's SplashAdCallBack: the events of a splash ad.
package com.moqi.sdk.callback;

public interface SplashAdCallBack {

    void onAdCached();

    void onAdFail(int code, String error);

    void onAdShow();

    void onAdColseType(int type);

    void onAdClick();

    void onAdClose();

    void onAdComplete();

    void onAdSkipped();
}
