/*
 * Writes one bare value into a `g_2` context. Kind 0 casts the object to `String` and calls `a`,
 * and every other kind casts it to `Boolean` and calls `g`, so an object that does not match the
 * kind throws `ClassCastException`.
 */
package app.codec;

import Z8.f_2;
import Z8.g_2;

import java.io.IOException;

public final class PrimitiveEncoder implements f_2 {
    public final int kind;

    public PrimitiveEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                ((g_2) obj2).a((String) obj);
                return;
            default:
                ((g_2) obj2).g(((Boolean) obj).booleanValue());
                return;
        }
    }
}
