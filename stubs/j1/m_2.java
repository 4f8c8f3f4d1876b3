// Stand-in for a Material Components internal (obfuscated name), which the registry does not serve under this name.
package j1;

import android.view.View;

/** An accessibility action performed on a view; true when it was handled. */
public interface m_2 {
    boolean f(View view);
}
