/*
 * Shared mutable list of GifEditFrame items, empty at start, that any caller may read or change.
 */
package app.widget4;

import java.util.ArrayList;
import java.util.List;

public abstract class Registry {
    public static List<GifEditFrame> items = new ArrayList<>();
}
