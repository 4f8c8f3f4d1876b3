// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.collect;

/** An unmodifiable copy of a list. */
public class FrozenList extends java.util.AbstractList<Object> {
    private final java.util.List<Object> items;

    private FrozenList(java.util.List<Object> items) {
        this.items = items;
    }

    public static FrozenList copyOf(java.util.Collection<?> items) {
        return new FrozenList(new java.util.ArrayList<Object>(items));
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
