// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package o9;

/** A callback given one listener at a time. */
public interface p_2 {
    void invoke(Object listener);
}
