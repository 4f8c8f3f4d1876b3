// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which the registry does not serve.
package com.arthenica.ffmpegkit;

/** A finished run: there is no ffmpeg here, so every run ends with return code 1 and says why. */
public abstract class AbstractSession {
    private final String[] arguments;

    AbstractSession(String[] arguments) { this.arguments = arguments; }

    public ReturnCode getReturnCode() { return new ReturnCode(1); }

    public String getFailStackTrace() { return "ffmpeg is not available in this build"; }

    /** No ffmpeg ran, so no log lines were written. */
    public String getLogsAsString() { return ""; }
}
