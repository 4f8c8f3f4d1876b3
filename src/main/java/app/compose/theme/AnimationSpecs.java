/*
 * Three shared constants, each built from a number and a second argument; defaultSpring and
 * slowSpring differ only in that first number, 120 versus 150.
 */
package app.compose.theme;

import z.T_2;
import z.p_2;
import z.s_2;

public abstract class AnimationSpecs {
    public static final T_2 defaultSpring = new T_2(120, new p_2(0.6f));
    public static final T_2 fastTween = new T_2(120, s_2.a);
    public static final T_2 slowSpring = new T_2(150, new p_2(0.6f));
}
