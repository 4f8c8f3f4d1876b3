// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package h7;

/** An event delivered to one listener at a time. */
public interface g_2 {
    void invoke(Object listener);
}
