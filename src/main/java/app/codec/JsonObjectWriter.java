/*
 * Writes Java objects as JSON through `android.util.JsonWriter`, and `encodeValue` picks the form
 * from the object's runtime type. Named-field methods write a name and then a value. `encodeField`
 * and `encodeValue` call each other to handle nested maps, arrays and collections. Registered
 * encoders receive this writer as their context, so their output goes to the same `JsonWriter`.
 * `active` is final and set to true, so `checkActive` never throws in this class.
 */
package app.codec;

import Z8.b_2;
import Z8.c_2;
import Z8.d_2;
import Z8.e_2;
import Z8.f_2;
import Z8.g_2;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonObjectWriter implements e_2, g_2 {
    public final boolean active;
    public final Map objectEncoders;
    public final d_2 fallbackEncoder;
    /**
     * When true, `encodeField` leaves out a null-valued field completely, writing neither its name
     * nor a JSON null.
     */
    public final boolean skipNullFields;
    public final JsonWriter writer;
    public final Map valueEncoders;

    /**
     * The two maps and the fallback are stored by reference, so later changes to the maps passed
     * in are seen by this writer.
     */
    public JsonObjectWriter(Writer writer, HashMap hashMap, HashMap hashMap2, MapEntryEncoder mapEntryEncoder, boolean z) {
        this.active = true;
        this.writer = new JsonWriter(writer);
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = mapEntryEncoder;
        this.skipNullFields = z;
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

    /**
     * Writes a bare string with no name; kind-0 `PrimitiveEncoder` reaches it through `a`.
     */
    @Override
    public final g_2 a(String str) throws IOException {
        checkActive();
        this.writer.value(str);
        return this;
    }

    /**
     * Takes the name from the descriptor's `a` field and goes through `encodeField`, so null
     * skipping and type dispatch apply to object-valued fields.
     */
    @Override
    public final e_2 b(c_2 fieldDescriptor, Object obj) throws IOException {
        encodeField(obj, fieldDescriptor.a);
        return this;
    }

    /**
     * The double, long, int and boolean field writers write the name and value directly, so
     * `skipNullFields` never affects them. `JsonWriter` rejects a NaN or infinite double with
     * `IllegalArgumentException` unless it is lenient, and this class never makes it lenient.
     */
    @Override
    public final e_2 e(c_2 fieldDescriptor, double d) throws IOException {
        String str = fieldDescriptor.a;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(d);
        return this;
    }

    @Override
    public final e_2 c(c_2 fieldDescriptor, long j) throws IOException {
        String str = fieldDescriptor.a;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(j);
        return this;
    }

    @Override
    public final e_2 d(c_2 fieldDescriptor, int i) throws IOException {
        String str = fieldDescriptor.a;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(i);
        return this;
    }

    @Override
    public final e_2 f(c_2 fieldDescriptor, boolean z) throws IOException {
        String str = fieldDescriptor.a;
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(z);
        return this;
    }

    /**
     * Writes a bare boolean with no name; `PrimitiveEncoder` calls this for kinds other than 0.
     */
    @Override
    public final g_2 g(boolean z) throws IOException {
        checkActive();
        this.writer.value(z);
        return this;
    }

    /**
     * The order of checks decides the output. `Number` and arrays are matched before the encoder
     * maps, so an encoder registered for a `Number` subclass is never consulted. An object encoder
     * wins over a value encoder for the same class. Both lookups use the exact runtime class, so a
     * subclass of a registered type falls through to the enum or fallback handling.
     */
    public final JsonObjectWriter encodeValue(Object obj) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        }
        if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                byte[] bArr = (byte[]) obj;
                checkActive();
                // Flag 2 is `Base64.NO_WRAP`, so the string has no line breaks; for example, the
                // bytes 1, 2, 3 become "AQID".
                jsonWriter.value(Base64.encodeToString(bArr, 2));
                return this;
            }
            jsonWriter.beginArray();
            if (obj instanceof int[]) {
                for (int i : (int[]) obj) {
                    jsonWriter.value(i);
                }
            } else if (obj instanceof long[]) {
                for (long j : (long[]) obj) {
                    checkActive();
                    jsonWriter.value(j);
                }
            } else if (obj instanceof double[]) {
                for (double d : (double[]) obj) {
                    jsonWriter.value(d);
                }
            } else if (obj instanceof boolean[]) {
                for (boolean z : (boolean[]) obj) {
                    jsonWriter.value(z);
                }
            } else if (obj instanceof Number[]) {
                // Elements go back through `encodeValue`, so a null element becomes a JSON null.
                for (Number number : (Number[]) obj) {
                    encodeValue(number);
                }
            } else {
                // Any other array is taken as `Object[]`, and each element is encoded recursively,
                // so nested arrays become nested JSON arrays.
                for (Object obj2 : (Object[]) obj) {
                    encodeValue(obj2);
                }
            }
            jsonWriter.endArray();
            return this;
        }
        if (obj instanceof Collection) {
            Iterator it = ((Collection) obj).iterator();
            jsonWriter.beginArray();
            while (it.hasNext()) {
                encodeValue(it.next());
            }
            jsonWriter.endArray();
            return this;
        }
        if (obj instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                try {
                    // Each entry is written as a field through `encodeField`, so `skipNullFields`
                    // also drops null map values. A key that is not a `String` fails the cast and
                    // is rethrown as `b_2` with the key and its class.
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e2) {
                    throw new b_2(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e2);
                }
            }
            jsonWriter.endObject();
            return this;
        }
        // An object encoder writes inside a JSON object opened and closed here, while a value
        // encoder below must write exactly one bare value itself.
        d_2 objectEncoder = (d_2) this.objectEncoders.get(obj.getClass());
        if (objectEncoder != null) {
            jsonWriter.beginObject();
            objectEncoder.a(obj, this);
            jsonWriter.endObject();
            return this;
        }
        f_2 valueEncoder = (f_2) this.valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            valueEncoder.a(obj, this);
            return this;
        }
        if (obj instanceof Enum) {
            // An enum implementing `NumberedEnum` is written as its number, and any other enum as
            // its constant name.
            if (obj instanceof NumberedEnum) {
                int number2 = ((NumberedEnum) obj).getNumber();
                checkActive();
                jsonWriter.value(number2);
                return this;
            }
            String name = ((Enum) obj).name();
            checkActive();
            jsonWriter.value(name);
            return this;
        }
        // Last resort. When the fallback is a kind-0 `MapEntryEncoder`, it throws `b_2` after
        // `beginObject` has already run.
        jsonWriter.beginObject();
        this.fallbackEncoder.a(obj, this);
        jsonWriter.endObject();
        return this;
    }

    /**
     * Example: with `skipNullFields` false, `(null, "x")` writes `"x":null`; with it true, nothing
     * is written and the enclosing object simply lacks "x".
     */
    public final JsonObjectWriter encodeField(Object obj, String str) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (!this.skipNullFields) {
            checkActive();
            jsonWriter.name(str);
            if (obj == null) {
                jsonWriter.nullValue();
                return this;
            }
            encodeValue(obj);
            return this;
        }
        if (obj == null) {
            return this;
        }
        checkActive();
        jsonWriter.name(str);
        encodeValue(obj);
        return this;
    }
}
