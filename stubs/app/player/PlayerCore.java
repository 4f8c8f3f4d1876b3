// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.player;

/** A player that has a current timeline. */
public interface PlayerCore {
    Object getCurrentTimeline();
}
