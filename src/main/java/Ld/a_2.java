package Ld;

import kotlin.jvm.functions.Function0;

/** A no-argument callback of the app (a kotlin Function0 over an untyped result). */
public interface a_2 extends Function0<Object> {
}
