// Stand-in for Firebase Cloud Firestore's Query: filters, order and range are really applied to the
// documents of the stand-in's data file. Results arrive later on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    final String collection;
    final List<Predicate<Map<String, Object>>> filters;
    final String orderField;

    Query(String collection, List<Predicate<Map<String, Object>>> filters, String orderField) {
        this.collection = collection;
        this.filters = filters;
        this.orderField = orderField;
    }

    private Query where(Predicate<Map<String, Object>> filter, String order) {
        List<Predicate<Map<String, Object>>> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(collection, all, order);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(data -> Objects.equals(data.get(field), value), orderField);
    }

    /** Matches documents whose field is an array holding the value; any other field matches nothing. */
    public Query whereArrayContains(String field, Object value) {
        return where(data -> data.get(field) instanceof List && ((List<?>) data.get(field)).contains(value), orderField);
    }

    /** Orders by the field ascending; as in Firestore, documents without the field are left out. */
    public Query orderBy(String field) {
        return where(data -> data.get(field) != null, field);
    }

    public Query startAt(Object... fieldValues) {
        return where(data -> compare(data.get(orderField), fieldValues[0]) >= 0, orderField);
    }

    public Query endAt(Object... fieldValues) {
        return where(data -> compare(data.get(orderField), fieldValues[0]) <= 0, orderField);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(() -> {
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> entry : FirebaseFirestore.documents(collection).entrySet()) {
                if (filters.stream().allMatch(filter -> filter.test(entry.getValue()))) {
                    documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
                }
            }
            if (orderField != null) {
                documents.sort(Comparator.comparing(document -> document.getData().get(orderField), Query::compare));
            }
            return new QuerySnapshot(documents);
        });
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
