// Stand-in for a library internal (renamed package) that delivers a call's result, which the registry does not serve under this name.
package app.dispatch;

/** Takes a call's arguments and delivers its result. */
public interface CallTarget {
    void deliver(Object primary, Object secondary, CallResult result);
}
