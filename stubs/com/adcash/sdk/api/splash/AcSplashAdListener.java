// Stand-in for the Adcash ad SDK's AcSplashAdListener: the events of a splash ad.
package com.adcash.sdk.api.splash;

public interface AcSplashAdListener {

    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int platformId, String platformCode, String error);
}
