package Ld;

import kotlin.jvm.functions.Function1;

/** A one-argument callback of the app (a kotlin Function1 over untyped values). */
public interface l extends Function1<Object, Object> {
}
