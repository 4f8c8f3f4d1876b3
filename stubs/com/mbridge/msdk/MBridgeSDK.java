// Stand-in for the Mintegral SDK (com.mbridge.msdk), which the registry does not serve.
package com.mbridge.msdk;

import android.content.Context;

/** Keeps the consent settings it is given; no SDK reads them here. */
public class MBridgeSDK {
    private int consentStatus = -1;
    private boolean doNotTrack;

    public void setConsentStatus(Context context, int status) { consentStatus = status; }

    public void setDoNotTrackStatus(boolean status) { doNotTrack = status; }
}
