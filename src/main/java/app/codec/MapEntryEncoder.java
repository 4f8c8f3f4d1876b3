/*
 * Encoder whose behaviour is set by `kind`. Kind 1 writes a `Map.Entry` as two fields, key then
 * value, through the context's `b` method. Kind 0 and any other kind throw `b_2` naming the
 * object's canonical class name. `EncoderRegistry` uses a kind-0 instance as its fallback.
 */
package app.codec;

import Z8.b_2;
import Z8.d_2;
import Z8.e_2;
import c9.f_2;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements d_2 {
    public final int kind;

    public MapEntryEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 0:
                throw new b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                // Kind 1 needs `obj` to be a `Map.Entry` and `obj2` an `e_2`; anything else throws
                // `ClassCastException`.
                Map.Entry entry = (Map.Entry) obj;
                e_2 objectEncoderContext = (e_2) obj2;
                objectEncoderContext.b(f_2.g, entry.getKey());
                objectEncoderContext.b(f_2.h, entry.getValue());
                return;
            default:
                throw new b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
