/*
 * Exposes DialogTheme.primary through one shared value built by M.E_2.s when the class loads.
 */
package app.compose.theme;

import M.P_2;

public abstract class PrimaryTokens {
    public static final P_2 localPrimary = M.E_2.s(DialogTheme.primary);
}
