// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package S1;

/** The player; k0 is its unset-index constant. */
public class D_2 {
    public static int k0 = -1;
}
