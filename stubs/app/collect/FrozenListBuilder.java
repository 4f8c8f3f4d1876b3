// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.collect;

/** Collects elements for a FrozenList. */
public class FrozenListBuilder {
    private final java.util.ArrayList<Object> items = new java.util.ArrayList<>();

    public FrozenListBuilder add(Object element) {
        items.add(element);
        return this;
    }

    public FrozenList build() {
        return FrozenList.copyOf(items);
    }
}
