// Stand-in for Firebase Cloud Firestore (com.google.firebase:firebase-firestore), which the registry does not serve.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A query over the documents directly under one collection: filters, orders, a limit and a cursor. */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private interface Filter { boolean test(Map<String, Object> data); }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final long limit;
    private final Object[] startAfter;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<Filter>(), new ArrayList<String>(), new ArrayList<Direction>(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<String> orderFields,
                  List<Direction> orderDirections, long limit, Object[] startAfter) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    private Query with(Filter filter) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(filter);
        return new Query(firestore, path, f, orderFields, orderDirections, limit, startAfter);
    }

    public Query whereEqualTo(final String field, final Object value) {
        return with(d -> MemoryStore.same(MemoryStore.field(d, field), value));
    }

    public Query whereNotEqualTo(final String field, final Object value) {
        return with(d -> MemoryStore.field(d, field) != null && !MemoryStore.same(MemoryStore.field(d, field), value));
    }

    /**
     * An empty list matches nothing here; Firestore throws IllegalArgumentException for an empty
     * in filter.
     */
    public Query whereIn(final String field, final List<? extends Object> values) {
        return with(d -> {
            Object v = MemoryStore.field(d, field);
            for (Object o : values) if (MemoryStore.same(v, o)) return true;
            return false;
        });
    }

    public Query whereArrayContains(final String field, final Object value) {
        return with(d -> {
            Object v = MemoryStore.field(d, field);
            if (!(v instanceof Collection)) return false;
            for (Object o : (Collection<?>) v) if (MemoryStore.same(o, value)) return true;
            return false;
        });
    }

    /**
     * Values of any type rank against each other, so whereGreaterThan(field, 5) also matches
     * strings here; Firestore range filters match only values of the operand's type.
     */
    public Query whereGreaterThan(final String field, final Object value) {
        return with(d -> MemoryStore.field(d, field) != null && MemoryStore.compare(MemoryStore.copy(MemoryStore.field(d, field)), MemoryStore.copy(value)) > 0);
    }

    public Query whereGreaterThanOrEqualTo(final String field, final Object value) {
        return with(d -> MemoryStore.field(d, field) != null && MemoryStore.compare(MemoryStore.copy(MemoryStore.field(d, field)), MemoryStore.copy(value)) >= 0);
    }

    public Query whereLessThan(final String field, final Object value) {
        return with(d -> MemoryStore.field(d, field) != null && MemoryStore.compare(MemoryStore.copy(MemoryStore.field(d, field)), MemoryStore.copy(value)) < 0);
    }

    public Query whereLessThanOrEqualTo(final String field, final Object value) {
        return with(d -> MemoryStore.field(d, field) != null && MemoryStore.compare(MemoryStore.copy(MemoryStore.field(d, field)), MemoryStore.copy(value)) <= 0);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<String> f = new ArrayList<>(orderFields);
        List<Direction> d = new ArrayList<>(orderDirections);
        f.add(field);
        d.add(direction);
        return new Query(firestore, path, filters, f, d, limit, startAfter);
    }

    /**
     * A limit of 0 gives an empty result and a negative one gives all documents; Firestore throws
     * IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, path, filters, orderFields, orderDirections, limit, startAfter);
    }

    /** Resumes after the given document, by the values of the order fields and then the document id. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Object[] cursor = new Object[orderFields.size() + 1];
        for (int i = 0; i < orderFields.size(); i++) cursor[i] = MemoryStore.field(snapshot.data, orderFields.get(i));
        cursor[orderFields.size()] = snapshot.getId();
        return new Query(firestore, path, filters, orderFields, orderDirections, limit, cursor);
    }

    /**
     * Values beyond the order fields are compared with the document id, where Firestore throws for
     * more cursor values than orderBy clauses.
     */
    public Query startAfter(Object... fieldValues) {
        return new Query(firestore, path, filters, orderFields, orderDirections, limit, fieldValues);
    }

    private int compareDocs(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            int c = MemoryStore.compare(MemoryStore.field(a.data, orderFields.get(i)), MemoryStore.field(b.data, orderFields.get(i)));
            if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
        }
        // Ties end in ascending id order; Firestore breaks them by document key in the direction
        // of the last orderBy, so a descending query reverses it there.
        return a.getId().compareTo(b.getId());
    }

    private boolean afterCursor(QueryDocumentSnapshot doc) {
        for (int i = 0; i < startAfter.length; i++) {
            int c;
            if (i < orderFields.size()) {
                c = MemoryStore.compare(MemoryStore.field(doc.data, orderFields.get(i)), MemoryStore.copy(startAfter[i]));
                if (orderDirections.get(i) == Direction.DESCENDING) c = -c;
            } else {
                c = doc.getId().compareTo(String.valueOf(startAfter[i]));
            }
            if (c != 0) return c > 0;
        }
        return false;
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (String docPath : MemoryStore.children(path)) {
            Map<String, Object> data = MemoryStore.read(docPath);
            if (data == null) continue;
            boolean ok = true;
            for (Filter f : filters) if (!f.test(data)) { ok = false; break; }
            for (String o : orderFields) if (MemoryStore.field(data, o) == null) { ok = false; break; }
            if (ok) out.add(new QueryDocumentSnapshot(new DocumentReference(firestore, docPath), data));
        }
        out.sort(this::compareDocs);
        if (startAfter != null) {
            List<QueryDocumentSnapshot> rest = new ArrayList<>();
            for (QueryDocumentSnapshot d : out) if (afterCursor(d)) rest.add(d);
            out = rest;
        }
        if (limit >= 0 && out.size() > limit) out = new ArrayList<>(out.subList(0, (int) limit));
        return new QuerySnapshot(out);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    /** Calls the listener with the query's documents now and after every write to the store. */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final boolean[] removed = {false};
        final Runnable watcher = () -> MemoryStore.onMain(() -> { if (!removed[0]) listener.onEvent(run(), null); });
        MemoryStore.watchers.add(watcher);
        watcher.run();
        return () -> { removed[0] = true; MemoryStore.watchers.remove(watcher); };
    }
}
