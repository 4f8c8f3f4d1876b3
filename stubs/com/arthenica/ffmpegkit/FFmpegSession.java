// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which the registry does not serve.
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
    FFmpegSession(String[] arguments) { super(arguments); }
}
