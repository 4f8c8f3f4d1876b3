/*
 * Exposes DialogTheme.secondary through one shared value built by M.E_2.s when the class loads.
 */
package app.compose.theme;

import M.P_2;

public abstract class SecondaryTokens {
    public static final P_2 localSecondary = M.E_2.s(DialogTheme.secondary);
}
