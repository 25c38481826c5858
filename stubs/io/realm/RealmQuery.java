// Stand-in for Realm Java (io.realm.RealmQuery): conditions on the fields of stored objects, joined by
// AND unless or() stands between them (AND binds tighter than OR), with not(), groups, sort and distinct.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps the conditions on a stack of groups, each a list of AND-lists joined by OR; endGroup folds
 * the top group into the one below as one condition, and findAll filters the candidate rows, then
 * sorts them, drops repeats of the distinct field and cuts to the limit, in that order.
 */
public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object row);
    }

    /** Alternatives (joined by OR) of conjunctions (joined by AND). */
    private static final class Group {
        final List<List<Condition>> alternatives = new ArrayList<>();
        boolean negateNext;

        Group() {
            alternatives.add(new ArrayList<>());
        }

        void add(Condition c) {
            if (negateNext) {
                Condition inner = c;
                c = row -> !inner.test(row);
                negateNext = false;
            }
            alternatives.get(alternatives.size() - 1).add(c);
        }

        boolean test(Object row) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition c : all) if (!c.test(row)) { ok = false; break; }
                if (ok) return true;
            }
            return false;
        }
    }

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<E> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<Object> order;
    private String distinctField;
    private long limit = -1;

    RealmQuery(Realm.Store store, Class<E> clazz, List<E> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    private RealmQuery<E> where(String field, Condition c) {
        groups.peek().add(row -> c.test(value(row, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return where(field, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return where(field, v -> v != null && value != null && (casing == Case.INSENSITIVE ? ((String) v).equalsIgnoreCase(value) : v.equals(value)));
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        return where(field, v -> compare(v, value) != 0);
    }

    public RealmQuery<E> lessThan(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThan(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) {
        return where(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> in(String field, Object[] values) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        return where(field, v -> {
            for (Object o : values) if (compare(v, o) == 0) return true;
            return false;
        });
    }

    public RealmQuery<E> isNull(String field) {
        return where(field, v -> v == null);
    }

    public RealmQuery<E> isNotEmpty(String field) {
        return where(field, v -> v != null && !v.toString().isEmpty() && !(v instanceof List && ((List<?>) v).isEmpty()));
    }

    public RealmQuery<E> isNotNull(String field) {
        return where(field, v -> v != null);
    }

    public RealmQuery<E> isEmpty(String field) {
        return where(field, v -> v == null || v.toString().isEmpty() || (v instanceof List && ((List<?>) v).isEmpty()));
    }

    public RealmQuery<E> contains(String field, String value) {
        return where(field, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> endsWith(String field, String value) {
        return where(field, v -> v != null && v.toString().endsWith(value));
    }

    /** '*' stands for any run of characters and '?' for one character. */
    public RealmQuery<E> like(String field, String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '*') re.append(".*");
            else if (ch == '?') re.append('.');
            else re.append(Pattern.quote(String.valueOf(ch)));
        }
        Pattern p = Pattern.compile(re.toString(), Pattern.DOTALL);
        return where(field, v -> v != null && p.matcher(v.toString()).matches());
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new IllegalStateException("endGroup() without beginGroup()");
        Group g = groups.pop();
        groups.peek().add(g::test);
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(new String[]{field}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String field, Sort sortOrder) {
        return sort(new String[]{field}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(new String[]{field1, field2}, new Sort[]{order1, order2});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        Comparator<Object> c = null;
        for (int i = 0; i < fields.length; i++) {
            String f = fields[i];
            Comparator<Object> one = (a, b) -> compare(value(a, f), value(b, f));
            if (orders[i] == Sort.DESCENDING) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        order = c;
        return this;
    }

    public RealmQuery<E> distinct(String field) {
        distinctField = field;
        return this;
    }

    /**
     * A negative count (the default -1) means no limit and 0 yields no rows here, whereas Realm
     * Java rejects any count below 1 with an IllegalArgumentException.
     */
    public RealmQuery<E> limit(long count) {
        limit = count;
        return this;
    }

    /**
     * The results are a list fixed when this runs, unlike Realm Java, whose RealmResults update
     * themselves as the stored objects change.
     */
    public RealmResults<E> findAll() {
        if (groups.size() != 1) throw new IllegalStateException("beginGroup() without endGroup()");
        List<E> rows = new ArrayList<>();
        for (Object row : candidates()) if (groups.peek().test(row)) rows.add(clazzCast(row));
        if (order != null) rows.sort(order);
        if (distinctField != null) {
            List<E> kept = new ArrayList<>();
            for (E row : rows) {
                boolean seen = false;
                for (E k : kept) if (compare(value(k, distinctField), value(row, distinctField)) == 0) { seen = true; break; }
                if (!seen) kept.add(row);
            }
            rows = kept;
        }
        if (limit >= 0 && rows.size() > limit) rows = new ArrayList<>(rows.subList(0, (int) limit));
        return new RealmResults<>(store, rows);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public Number max(String field) {
        Number best = null;
        for (E row : findAll()) {
            Object v = value(row, field);
            if (v != null && (best == null || compare(v, best) > 0)) best = (Number) v;
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private E clazzCast(Object row) {
        return (E) row;
    }

    private List<?> candidates() {
        return source != null ? source : store.snapshot(clazz);
    }

    private static Object value(Object row, String field) {
        Object o = row;
        for (String part : field.split("\\.")) {
            if (o == null) return null;
            Field f = null;
            for (Field candidate : Realm.Store.fields(o.getClass())) if (candidate.getName().equals(part)) f = candidate;
            if (f == null) throw new IllegalArgumentException("Invalid query: field '" + part + "' not found in class '" + o.getClass().getSimpleName() + "'.");
            o = Realm.Store.get(f, o);
        }
        return o;
    }

    /** Orders nulls first, numbers by value, then strings, booleans and dates by their own order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }
}
