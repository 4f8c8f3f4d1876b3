// Stand-in for ironSource's BannerAdLoader (com.unity3d.ironsourceads.banner), which the registry does not serve.
package com.unity3d.ironsourceads.banner;

import com.ironsource.fm;

/** Starts a banner ad load; ads never fill here, so a load does nothing. */
public final class BannerAdLoader {
    private BannerAdLoader() {
    }

    public static void b(fm adData) {
    }
}
