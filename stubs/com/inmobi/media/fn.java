// Stand-in for InMobi's native video player view (com.inmobi.media), which the registry does not serve.
package com.inmobi.media;

import android.media.MediaPlayer;

/** The ad SDK's video view; ads never fill here, so a finished clip only stops its player. */
public class fn {
    public static void a(fn view, MediaPlayer player) {
        player.pause();
    }
}
