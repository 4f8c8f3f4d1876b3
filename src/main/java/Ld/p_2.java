package Ld;

import kotlin.jvm.functions.Function2;

/** A two-argument callback of the app (a kotlin Function2 over untyped values). */
public interface p_2 extends Function2<Object, Object, Object> {
}
