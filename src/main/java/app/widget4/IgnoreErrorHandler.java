/*
 * Keeps a single shared, stateless instance. invoke casts its argument to Throwable, so a
 * non-Throwable fails with ClassCastException, then returns Unit.
 */
package app.widget4;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Accepts a throwable and does nothing with it.
public final class IgnoreErrorHandler implements Function1 {

    public static final IgnoreErrorHandler instance = new IgnoreErrorHandler();

    @Override
    public final Object invoke(Object invokeObj) {
        Throwable e = (Throwable) invokeObj;
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
