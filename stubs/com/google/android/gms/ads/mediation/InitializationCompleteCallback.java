// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
