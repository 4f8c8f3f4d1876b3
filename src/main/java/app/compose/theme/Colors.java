/*
 * Holds a theme's twelve colors and a light/dark flag, each wrapped in its own holder made by
 * M.E_2.y with the same policy a0_2.e. Readers unwrap a holder with getValue() and take the packed
 * long from field a of the c0.o_2 inside. Only primary, surface, onSurface and isLight have
 * getters; toString reads the other holders directly.
 */
package app.compose.theme;

import M.a0_2;
import M.g0_2;

public final class Colors {
    public final g0_2 primary;
    public final g0_2 primaryVariant;
    public final g0_2 secondary;
    public final g0_2 secondaryVariant;
    public final g0_2 background;
    public final g0_2 surface;
    public final g0_2 error;
    public final g0_2 onPrimary;
    public final g0_2 onSecondary;
    public final g0_2 onBackground;
    public final g0_2 onSurface;
    public final g0_2 onError;
    public final g0_2 isLight;

    /**
     * Each long is boxed into a c0.o_2 and the flag into a Boolean before it is stored, and every
     * reader casts getValue() back to that type, so storing any other type would make those casts
     * throw.
     */
    public Colors(long primary, long primaryVariant, long secondary, long secondaryVariant, long background, long surface, long error, long onPrimary, long onSecondary, long onBackground, long onSurface, long onError, boolean isLight) {
        a0_2 policy = a0_2.e;
        // M.E_2.I() is called before each holder is created, so a new field should follow the same
        // I-then-y sequence.
        M.E_2.I();
        this.primary = M.E_2.y(new c0.o_2(primary), policy);
        M.E_2.I();
        this.primaryVariant = M.E_2.y(new c0.o_2(primaryVariant), policy);
        M.E_2.I();
        this.secondary = M.E_2.y(new c0.o_2(secondary), policy);
        M.E_2.I();
        this.secondaryVariant = M.E_2.y(new c0.o_2(secondaryVariant), policy);
        M.E_2.I();
        this.background = M.E_2.y(new c0.o_2(background), policy);
        M.E_2.I();
        this.surface = M.E_2.y(new c0.o_2(surface), policy);
        M.E_2.I();
        this.error = M.E_2.y(new c0.o_2(error), policy);
        M.E_2.I();
        this.onPrimary = M.E_2.y(new c0.o_2(onPrimary), policy);
        M.E_2.I();
        this.onSecondary = M.E_2.y(new c0.o_2(onSecondary), policy);
        M.E_2.I();
        this.onBackground = M.E_2.y(new c0.o_2(onBackground), policy);
        M.E_2.I();
        this.onSurface = M.E_2.y(new c0.o_2(onSurface), policy);
        M.E_2.I();
        this.onError = M.E_2.y(new c0.o_2(onError), policy);
        M.E_2.I();
        this.isLight = M.E_2.y(Boolean.valueOf(isLight), policy);
    }

    public final long getOnSurface() {
        return ((c0.o_2) this.onSurface.getValue()).a;
    }

    public final long getPrimary() {
        return ((c0.o_2) this.primary.getValue()).a;
    }

    public final long getSurface() {
        return ((c0.o_2) this.surface.getValue()).a;
    }

    /**
     * The cast holds because the constructor only ever stores Boolean.valueOf(isLight) in this
     * holder.
     */
    public final boolean isLight() {
        return ((Boolean) this.isLight.getValue()).booleanValue();
    }

    @Override
    public final String toString() {
        // Formats each color with c0.o_2.i in declaration order and appends the flag as true or
        // false, so the text ends like ", isLight=true)".
        return "Colors(primary=" + c0.o_2.i(getPrimary()) + ", primaryVariant=" + c0.o_2.i(((c0.o_2) this.primaryVariant.getValue()).a) + ", secondary=" + c0.o_2.i(((c0.o_2) this.secondary.getValue()).a) + ", secondaryVariant=" + c0.o_2.i(((c0.o_2) this.secondaryVariant.getValue()).a) + ", background=" + c0.o_2.i(((c0.o_2) this.background.getValue()).a) + ", surface=" + c0.o_2.i(getSurface()) + ", error=" + c0.o_2.i(((c0.o_2) this.error.getValue()).a) + ", onPrimary=" + c0.o_2.i(((c0.o_2) this.onPrimary.getValue()).a) + ", onSecondary=" + c0.o_2.i(((c0.o_2) this.onSecondary.getValue()).a) + ", onBackground=" + c0.o_2.i(((c0.o_2) this.onBackground.getValue()).a) + ", onSurface=" + c0.o_2.i(getOnSurface()) + ", onError=" + c0.o_2.i(((c0.o_2) this.onError.getValue()).a) + ", isLight=" + isLight() + ")";
    }
}
