// Stand-in for a media player library internal (obfuscated name), which the registry does not serve under this name.
package S1;

/** The playback state of a player; a is its timeline. */
public class a0_2 {
    public final Object a;

    public a0_2(Object timeline) {
        this.a = timeline;
    }
}
