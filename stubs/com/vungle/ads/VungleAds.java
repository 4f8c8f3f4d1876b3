// Stand-in for the Vungle (Liftoff) SDK (com.vungle:vungle-ads), which the registry does not serve.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** There is no Vungle SDK here: initialization always reports an error. */
public class VungleAds {
    private VungleAds() {}

    public static void setIntegrationName(VungleWrapperFramework wrapperFramework, String wrapperFrameworkVersion) {}

    public static boolean isInitialized() { return false; }

    public static void init(Context context, String appId, final InitializationListener callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(new VungleError(3, "The Vungle SDK is not available in this build")));
    }
}
