// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which the registry does not serve.
package com.arthenica.ffmpegkit;

/** Progress of a run; a stand-in run reports none. */
public class Statistics {
    private final double time;

    Statistics(double time) { this.time = time; }

    public double getTime() { return time; }
}
