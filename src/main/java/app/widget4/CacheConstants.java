/*
 * Holds a $stable constant of 0, set once in the static initializer.
 */
package app.widget4;

import java.util.LinkedHashMap;

public abstract class CacheConstants {
    public static final int $stable;

    static {
        $stable = 0;
        new LinkedHashMap<>();
    }
}
