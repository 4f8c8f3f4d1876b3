// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.source;

/** Identifies one media period of a timeline. */
public class PeriodId {
    public final Object periodUid;

    public PeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
