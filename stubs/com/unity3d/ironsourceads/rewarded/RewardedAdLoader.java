// Stand-in for ironSource's RewardedAdLoader (com.unity3d.ironsourceads.rewarded), which the registry does not serve.
package com.unity3d.ironsourceads.rewarded;

import com.ironsource.fm;

/** Starts a rewarded ad load; ads never fill here, so a load does nothing. */
public final class RewardedAdLoader {
    private RewardedAdLoader() {
    }

    public static void b(fm adData) {
    }
}
