/*
 * Button sizing constants, plus a factory that builds a four-color BannerViewHolder from the
 * caller's colors and the current Colors. The constants are fixed once by the static block, while
 * defaultColors reads theme values on every call, so its result follows the current theme.
 */
package app.compose.theme;

import D.G_2;
import M.x_2;

public abstract class ButtonDefaults {
    public static final G_2 contentPadding;
    public static final float minWidth;
    public static final float minHeight;
    public static final float strokeWidth;
    public static final G_2 iconPadding;

    static {
        // contentPadding passes 16, 8, 16, 8 to G_2, and iconPadding passes 8 in all four
        // positions.
        float f = 16;
        float f2 = 8;
        contentPadding = new G_2(f, f2, f, f2);
        minWidth = 64;
        minHeight = 36;
        strokeWidth = 1;
        iconPadding = new G_2(f2, f2, f2, f2);
    }

    // Bits of defaults mark which colors fall back to the theme.
    public static BannerViewHolder defaultColors(long backgroundColor, long contentColor, x_2 composer, int changed, int defaults) {
        composer.S(1870371134);
        if ((defaults & 1) != 0) {
            backgroundColor = ((Colors) composer.k(FlipState.localColors)).getPrimary();
        }
        // This test runs after the bit-1 step, so with defaults 3 the content color is derived
        // from the theme primary, not from the passed background.
        if ((defaults & 2) != 0) {
            contentColor = FlipState.contentColorFor(backgroundColor, composer);
        }
        // The disabled colors ignore the passed colors: the background combines onSurface scaled
        // by 0.12 through c0.o_2.b with surface through c0.y_2.g, and the content is onSurface
        // scaled by 0.38.
        long disabledBackgroundColor = c0.y_2.g(c0.o_2.b(((Colors) composer.k(FlipState.localColors)).getOnSurface(), 0.12f), ((Colors) composer.k(FlipState.localColors)).getSurface());
        long disabledContentColor = c0.o_2.b(((Colors) composer.k(FlipState.localColors)).getOnSurface(), 0.38f);
        Ge.b_2.l0(composer);
        BannerViewHolder bannerViewHolder = new BannerViewHolder(backgroundColor, contentColor, disabledBackgroundColor, disabledContentColor);
        composer.q(false);
        return bannerViewHolder;
    }
}
