// Stand-in for a library internal (renamed package) that delivers a call's result, which the registry does not serve under this name.
package app.dispatch;

/** Where a call's result goes. */
public class CallResult {
    public Object value;
}
