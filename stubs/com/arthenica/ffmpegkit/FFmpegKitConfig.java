// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which the registry does not serve.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;

public class FFmpegKitConfig {
    static StatisticsCallback statisticsCallback;

    private FFmpegKitConfig() {}

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** The Uri itself: without ffmpeg there is no protocol to open it through. */
    public static String getSafParameterForRead(Context context, Uri uri) {
        return uri.toString();
    }
}
