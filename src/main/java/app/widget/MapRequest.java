package app.widget;

/**
 * Request whose mode selects:
 * <ul>
 *   <li>{@code 0} – empty map from {@link #f()}</li>
 *   <li>{@code 1} – empty map from {@link #f()}</li>
 *   <li>{@code 2} – null from {@link #g()}</li>
 * </ul>
 * In all other respects identical to {@link p4.g_2}.
 */
public final class MapRequest extends p4.g_2 {

    public final int mode;

    public MapRequest(int method, String url,
                      o4.k listener, o4.j_2 errorListener, int mode) {
        super(method, url, listener, errorListener);
        this.mode = mode;
    }

    @Override
    public java.util.Map f() {
        switch (mode) {
            // Modes 0 and 1 both return a new empty map on every call instead of the inherited
            // one.
            case 0:  return new java.util.HashMap<String, String>();
            case 1:  return new java.util.HashMap<String, String>();
            default: return super.f();
        }
    }

    @Override
    public java.util.Map g() {
        switch (mode) {
            // Only mode 2 returns null here. Modes 0 and 1 keep the inherited g().
            case 2:  return null;
            default: return super.g();
        }
    }
}
