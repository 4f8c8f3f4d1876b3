/*
 * Two distinct marker instances, `PRIMARY` and `SECONDARY`, that can be told apart only by
 * identity, since `equals` is not overridden.
 */
package app.widget3;

public final class Sentinels {
    public static final Sentinels PRIMARY = new Sentinels();
    public static final Sentinels SECONDARY = new Sentinels();
}
