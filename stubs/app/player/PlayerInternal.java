// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.player;

/** The player's internal side; analytics follows its period queue. */
public class PlayerInternal {
    public final Analytics analytics;

    public PlayerInternal(Analytics analytics) {
        this.analytics = analytics;
    }

    /** The analytics collector: the queue tracker and the player it watches. */
    public static class Analytics {
        public final app.tracking.PeriodQueueTracker queueTracker = new app.tracking.PeriodQueueTracker();
        public final Object player;

        public Analytics(Object player) {
            this.player = player;
        }
    }
}
