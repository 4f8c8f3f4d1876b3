/*
 * Process-wide lock object and a shared BitmapLruCache built with 25,165,824 (24·1024·1024) and 3.
 */
package app.widget4;

import app.widget.flip.BitmapLruCache;

public abstract class SharedConstants {

    public static final Object lock = new Object();

    public static final BitmapLruCache defaultConfig = new BitmapLruCache(24 * 1024 * 1024, 3);

}
