/*
 * Holds a mutable items list and a shared lazy value built from IntBox(9).
 */
package app.widget4;

import java.util.ArrayList;

import app.common.IntBox;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ItemStore {

    public static final Lazy EMPTY_ITEMS = LazyKt.lazy(new IntBox(9));

    public ArrayList items;

}
