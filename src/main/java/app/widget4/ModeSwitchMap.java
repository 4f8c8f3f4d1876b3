/*
 * Switch lookup table for Mode: slot 2 maps to case 1 and every other slot stays 0, so Mode needs
 * at least three constants.
 */
package app.widget4;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$widget4$Mode;

    static {
        int[] modes = new int[Mode.values().length];
        try {
            // index 2 is the ordinal of Mode.normal
            Mode normal = Mode.normal;
            modes[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$widget4$Mode = modes;
    }
}
