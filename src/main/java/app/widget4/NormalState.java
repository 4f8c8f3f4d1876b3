/*
 * A single shared instance, INSTANCE, that adds nothing to BaseState.
 */
package app.widget4;

public final class NormalState extends BaseState {
    public static final NormalState INSTANCE = new NormalState();
}
