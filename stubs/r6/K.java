// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package r6;

/** A source of the player's events. */
public class K {
}
