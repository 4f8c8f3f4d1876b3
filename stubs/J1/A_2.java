// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package J1;

/** A media item of a playlist. */
public class A_2 {
}
