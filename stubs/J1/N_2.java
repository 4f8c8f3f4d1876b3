// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package J1;

/** Listens to a player's timeline and item changes. */
public interface N_2 {
    void onTimelineChanged(Object timeline, int reason);

    void onMediaItemTransition(A_2 mediaItem, int reason);
}
