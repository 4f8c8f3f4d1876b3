// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which the registry does not serve.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

/** Runs nothing: each session fails (see AbstractSession), so callers take their failure path. */
public class FFmpegKit {
    private FFmpegKit() {}

    public static FFmpegSession execute(String command) {
        return new FFmpegSession(parseArguments(command));
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, final FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(arguments);
        if (completeCallback != null) new Thread(() -> completeCallback.apply(session)).start();
        return session;
    }

    /** Splits on spaces outside single or double quotes, dropping the quotes. */
    static String[] parseArguments(String command) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else cur.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                any = true;
            } else if (c == ' ') {
                if (any || cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
            }
        }
        if (any || cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
}
