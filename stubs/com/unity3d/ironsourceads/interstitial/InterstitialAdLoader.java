// Stand-in for ironSource's InterstitialAdLoader (com.unity3d.ironsourceads.interstitial), which the registry does not serve.
package com.unity3d.ironsourceads.interstitial;

import com.ironsource.fm;

/** Starts a interstitial ad load; ads never fill here, so a load does nothing. */
public final class InterstitialAdLoader {
    private InterstitialAdLoader() {
    }

    public static void b(fm adData) {
    }
}
