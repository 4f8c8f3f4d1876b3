/*
 * Pairs a shared textStyle value with a helper that fills in a default font family. mergeStyle
 * returns the same object when the span already names a family; otherwise it rebuilds both span
 * and paragraph, copying every other field.
 */
package app.compose.theme;

import M.L0_2;

public abstract class TextStyleResolver {
    public static final L0_2 localTextStyle = M.E_2.H(DialogTheme.textStyle);

    // Returns the style unchanged if it already has a font family, else a copy using the default one.
    public static final w0.u_2 mergeStyle(w0.u_2 style) {
        B0.c_2 defaultFontFamily = B0.p_2.a;
        w0.o_2 span = style.a;
        B0.p_2 fontFamily = span.f;
        H0.n_2 foreground = span.a;
        if (fontFamily != null) {
            return style;
        }
        long color = foreground.a();
        long fontSize = span.b;
        B0.l fontWeight = span.c;
        B0.j_2 fontStyle = span.d;
        B0.k fontSynthesis = span.e;
        String featureSettings = span.g;
        long letterSpacing = span.h;
        H0.b_2 baselineShift = span.i;
        // The foreground object is kept when c0.o_2.c finds color equal to foreground.a();
        // otherwise color is wrapped in an H0.d_2, or H0.m_2.a is used when color equals c0.o_2.j.
        w0.o_2 mergedSpan = new w0.o_2(c0.o_2.c(color, foreground.a()) ? foreground : color != c0.o_2.j ? new H0.d_2(color) : H0.m_2.a, fontSize, fontWeight, fontStyle, fontSynthesis, defaultFontFamily, featureSettings, letterSpacing, baselineShift, span.j, span.k, span.l, span.m, span.n, span.o);
        w0.j_2 paragraph = style.b;
        // The paragraph copy passes null in the fifth position, between fields d and e, and the
        // new style gets 0 as its third argument.
        return new w0.u_2(mergedSpan, new w0.j_2(paragraph.a, paragraph.b, paragraph.c, paragraph.d, null, paragraph.e, paragraph.f, paragraph.g), 0);
    }
}
