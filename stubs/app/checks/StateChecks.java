// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.checks;

/** State assertions. */
public class StateChecks {
    /** Fails with IllegalStateException when expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
