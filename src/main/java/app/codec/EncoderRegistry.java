/*
 * Keeps two class-keyed encoder tables and a null-skipping flag. The constructor preloads String,
 * Boolean and Date into the value table. The constructor and `a` each remove a class from one
 * table as they add it to the other, so those steps never leave a class in both. `fallbackEncoder`
 * is the shared kind-0 `MapEntryEncoder`, which throws for any object it is given.
 */
package app.codec;

import Z8.d_2;

import a9.a_2;

import java.util.Date;
import java.util.HashMap;

public final class EncoderRegistry implements a_2 {
    public static final MapEntryEncoder mapEntryEncoder = new MapEntryEncoder(0);
    public static final PrimitiveEncoder stringEncoder = new PrimitiveEncoder(0);
    public static final PrimitiveEncoder booleanEncoder = new PrimitiveEncoder(1);
    public static final DateEncoder dateEncoder = new DateEncoder();
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final MapEntryEncoder fallbackEncoder = mapEntryEncoder;
    public boolean skipNulls = false;

    public EncoderRegistry() {
        valueEncoders.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    /**
     * Returns this, so registrations can be chained. Registering the same class again replaces its
     * earlier object encoder in the map.
     */
    public final a_2 a(Class cls, d_2 objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }
}
