// Stand-in for the Vungle SDK's platform helper that keeps the App Set ID (com.vungle:vungle-ads), which the registry does not serve.
package com.vungle.ads.internal.platform;

import com.google.android.gms.appset.AppSetIdInfo;

public class a_2 {
    private String appSetId;

    public String getAppSetId() {
        return appSetId;
    }

    /** Keeps the App Set ID that the App Set client handed back. */
    public static void b(a_2 platform, AppSetIdInfo info) {
        platform.appSetId = info.getId();
    }
}
