/*
 * Exposes DialogTheme.shapes through one shared value built by M.E_2.H when the class loads.
 */
package app.compose.theme;

import M.L0_2;

public abstract class ShapeTokens {
    public static final L0_2 localShapes = M.E_2.H(DialogTheme.shapes);
}
