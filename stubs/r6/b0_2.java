// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package r6;

/** Receives a value from a source. */
public interface b0_2 {
    void s(K source, int value);
}
