// Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin), which the registry does not serve.
package com.inmobi.media;

import android.view.View;

import com.inmobi.media.ads.network.inmobiJson.model.Image;

/** A native ad's view; no InMobi ad ever fills here, so nothing is shown or opened. */
public class wj {
    /** A click on [image] of [ad]'s view: with no ad loaded there is no landing page to open. */
    public static void a(wj ad, Image image, View view) {
    }
}
