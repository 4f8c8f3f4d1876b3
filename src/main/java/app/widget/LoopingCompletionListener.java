package app.widget;

/**
 * Completion listener that restarts a {@link android.media.MediaPlayer}
 * each time playback reaches the end.
 */
public final class LoopingCompletionListener
        implements android.media.MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(android.media.MediaPlayer mp) {
        // Restarting on every completion makes playback loop indefinitely.
        mp.start();
    }
}
