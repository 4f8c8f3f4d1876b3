// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.Timestamp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The documents of the in-memory store, keyed by their full path ("users/abc/records/r1"). */
final class MemoryStore {
    static final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    static final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    private static boolean seeded;

    private MemoryStore() {}

    /** Loads the sample documents of firestore-seed.json (class path root) once, if the file is there. */
    static synchronized void seed() {
        if (seeded) return;
        seeded = true;
        InputStream in = MemoryStore.class.getClassLoader() == null ? null
                : MemoryStore.class.getClassLoader().getResourceAsStream("firestore-seed.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, Map<String, Object>> seed = new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, Object>>>() {}.getType());
            if (seed == null) return;
            for (Map.Entry<String, Map<String, Object>> e : seed.entrySet()) {
                docs.put(e.getKey(), (Map<String, Object>) fromJson(e.getValue()));
            }
        } catch (Exception ignored) {
        }
    }

    /** JSON numbers become Long when whole; a map {"_seconds": n} becomes a Timestamp. */
    private static Object fromJson(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : v;
        }
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (m.size() == 1 && m.get("_seconds") instanceof Number) {
                return new Timestamp(((Number) m.get("_seconds")).longValue(), 0);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) out.put(String.valueOf(e.getKey()), fromJson(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(fromJson(o));
            return out;
        }
        return v;
    }

    static synchronized Map<String, Object> read(String path) {
        Map<String, Object> d = docs.get(path);
        return d == null ? null : (Map<String, Object>) copy(d);
    }

    /** Writes data into the document: replace, merge (nested maps merged) or update (dotted paths). */
    static void write(String path, Map<String, Object> data, boolean merge, boolean update) {
        synchronized (MemoryStore.class) {
            Map<String, Object> current = docs.get(path);
            if (update && current == null) {
                throw new IllegalStateException("No document to update: " + path);
            }
            Map<String, Object> target = (merge || update) && current != null ? current : new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                if (update) {
                    String[] parts = e.getKey().split("\\.");
                    Map<String, Object> m = target;
                    for (int i = 0; i < parts.length - 1; i++) {
                        Object next = m.get(parts[i]);
                        if (!(next instanceof Map)) {
                            next = new LinkedHashMap<String, Object>();
                            m.put(parts[i], next);
                        }
                        m = (Map<String, Object>) next;
                    }
                    apply(m, parts[parts.length - 1], e.getValue(), false);
                } else {
                    apply(target, e.getKey(), e.getValue(), merge);
                }
            }
            docs.put(path, target);
        }
        changed();
    }

    static void delete(String path) {
        synchronized (MemoryStore.class) {
            docs.remove(path);
        }
        changed();
    }

    private static void apply(Map<String, Object> m, String key, Object value, boolean merge) {
        Object old = m.get(key);
        if (value instanceof FieldValue) {
            FieldValue fv = (FieldValue) value;
            switch (fv.kind) {
                // Deletes the key in every write, even a set without merge, where Firestore throws
                // IllegalArgumentException instead.
                case FieldValue.DELETE:
                    m.remove(key);
                    return;
                case FieldValue.SERVER_TIMESTAMP:
                    // Takes the device clock at once; Firestore stores the server's time, and
                    // local snapshots read such a pending field as null by default.
                    m.put(key, Timestamp.now());
                    return;
                case FieldValue.INCREMENT: {
                    Number by = (Number) fv.values[0];
                    Number base = old instanceof Number ? (Number) old : 0L;
                    boolean whole = !(by instanceof Double || by instanceof Float || base instanceof Double || base instanceof Float);
                    m.put(key, whole ? (Object) (base.longValue() + by.longValue()) : (Object) (base.doubleValue() + by.doubleValue()));
                    return;
                }
                case FieldValue.ARRAY_UNION: {
                    List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                    for (Object o : fv.values) {
                        Object c = copy(o);
                        if (!list.contains(c)) list.add(c);
                    }
                    m.put(key, list);
                    return;
                }
                case FieldValue.ARRAY_REMOVE: {
                    List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                    for (Object o : fv.values) {
                        Object c = copy(o);
                        while (list.remove(c)) { }
                    }
                    m.put(key, list);
                    return;
                }
                default:
                    return;
            }
        }
        if (merge && value instanceof Map && old instanceof Map) {
            Map<String, Object> nested = (Map<String, Object>) old;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                apply(nested, String.valueOf(e.getKey()), e.getValue(), true);
            }
            return;
        }
        if (value instanceof Map) {
            Map<String, Object> nested = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                apply(nested, String.valueOf(e.getKey()), e.getValue(), false);
            }
            m.put(key, nested);
            return;
        }
        m.put(key, copy(value));
    }

    /** Deep copy as stored: Dates become Timestamps, Integers become Longs, Floats become Doubles. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(copy(o));
            return out;
        }
        if (v instanceof Object[]) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Object[]) v) out.add(copy(o));
            return out;
        }
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof DocumentReference) return v;
        return v;
    }

    /** Field value by dotted path, or null. */
    static Object field(Map<String, Object> data, String path) {
        if (data == null) return null;
        Object cur = data;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }

    /** Ordering of values of the kinds kept here: null < booleans < numbers < timestamps < strings < others. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            // Double.compare puts NaN after every other number, while Firestore sorts NaN before
            // all numbers.
            case 2: return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ts(a).compareTo(ts(b));
            case 4: return ((String) a).compareTo((String) b);
            case 0: return 0;
            // Lists, maps and other kinds are ordered by their string form here, not by
            // Firestore's rules for arrays, maps, references and the like.
            default: return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    static boolean same(Object a, Object b) {
        a = copy(a);
        b = copy(b);
        if (rank(a) == 2 && rank(b) == 2) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    private static Timestamp ts(Object o) {
        return o instanceof Timestamp ? (Timestamp) o : new Timestamp((Date) o);
    }

    private static int rank(Object o) {
        if (o == null) return 0;
        if (o instanceof Boolean) return 1;
        if (o instanceof Number) return 2;
        if (o instanceof Timestamp || o instanceof Date) return 3;
        if (o instanceof String) return 4;
        return 5;
    }

    /** Paths of the documents directly under a collection path. */
    static synchronized List<String> children(String collectionPath) {
        List<String> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String p : docs.keySet()) {
            if (p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0) out.add(p);
        }
        return out;
    }

    /** Removes the document and every document under it. */
    static void deleteTree(String path) {
        synchronized (MemoryStore.class) {
            Iterator<String> it = docs.keySet().iterator();
            while (it.hasNext()) {
                String p = it.next();
                if (p.equals(path) || p.startsWith(path + "/")) it.remove();
            }
        }
        changed();
    }

    private static void changed() {
        // Each write runs every registered watcher, so listeners get events even when their
        // document or query result is unchanged; Firestore raises no event for an unchanged result
        // by default.
        for (Runnable w : watchers) w.run();
    }

    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
