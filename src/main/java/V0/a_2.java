package V0;

import androidx.core.content.ContextCompat;

/** Context helpers (permission checks, drawables) of the app: androidx ContextCompat under another name. */
public final class a_2 extends ContextCompat {
    private a_2() {}
}
