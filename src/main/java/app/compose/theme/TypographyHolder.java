/*
 * Holds two shared values built when the class loads: typeScale through M.E_2.H and typeFamily
 * through M.E_2.s.
 */
package app.compose.theme;

import M.L0_2;
import M.P_2;

public abstract class TypographyHolder {
    public static final L0_2 localTypeScale = M.E_2.H(DialogTheme.typeScale);
    public static final P_2 localTypeFamily = M.E_2.s(DialogTheme.typeFamily);
}
