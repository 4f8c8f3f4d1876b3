/*
 * Supplies two button theme lookups from the same inputs, the localSecondary color and the current
 * Colors: a returns a content color and b picks one of three L.w_2 values. Both methods open with
 * composer.S and close with composer.q(false) before returning, so any new return path must keep
 * that pairing.
 */
package app.compose.theme;

import M.x_2;

public final class ButtonColorProvider implements L.u_2 {
    public static final ButtonColorProvider INSTANCE = new ButtonColorProvider();

    // On a dark theme a dark color falls back to white.
    @Override
    public final long a(x_2 composer) {
        composer.S(550536719);
        long color = ((c0.o_2) composer.k(SecondaryTokens.localSecondary)).a;
        boolean isLight = ((Colors) composer.k(FlipState.localColors)).isLight();
        float luminance = c0.y_2.i(color);
        // A luminance of exactly 0.5, or any light theme, keeps the secondary color.
        long contentColor = !isLight && luminance < 0.5 ? c0.o_2.e : color;
        composer.q(false);
        return contentColor;
    }

    @Override
    public final L.h_2 b(x_2 composer) {
        composer.S(-1419762518);
        long color = ((c0.o_2) composer.k(SecondaryTokens.localSecondary)).a;
        // Example: on a light theme a secondary luminance of 0.7 gives L.w_2.b and 0.3 gives
        // L.w_2.c; a dark theme gives L.w_2.d whatever the luminance.
        L.h_2 indicationState = ((Colors) composer.k(FlipState.localColors)).isLight() ? c0.y_2.i(color) > 0.5 ? L.w_2.b : L.w_2.c : L.w_2.d;
        composer.q(false);
        return indicationState;
    }
}
