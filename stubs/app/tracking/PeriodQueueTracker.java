// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.tracking;

/** Tracks the media period queue of a player for analytics. */
public class PeriodQueueTracker {
    public app.collect.FrozenList periodQueue = app.collect.FrozenList.copyOf(new java.util.ArrayList<Object>());
    public app.source.PeriodId playingPeriod;
    public app.source.PeriodId readingPeriod;
    public app.source.PeriodId currentPlayerPeriod;
    public Object period;
    public Object timeline;

    /** The queued period the player is in: the playing one when the queue has it, else the first. */
    public static app.source.PeriodId findCurrentPeriod(Object player, app.collect.FrozenList queue, app.source.PeriodId playingPeriod, Object period) {
        if (playingPeriod != null && queue.contains(playingPeriod)) return playingPeriod;
        return queue.isEmpty() ? null : (app.source.PeriodId) queue.get(0);
    }

    public void updateTimelines(Object timeline) {
        this.timeline = timeline;
    }
}
