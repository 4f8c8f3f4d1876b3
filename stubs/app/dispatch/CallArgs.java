// Stand-in for a library internal (renamed package) that delivers a call's result, which the registry does not serve under this name.
package app.dispatch;

/** The two arguments of a call. */
public class CallArgs {
    public final Object primary;
    public final Object secondary;

    public CallArgs(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
